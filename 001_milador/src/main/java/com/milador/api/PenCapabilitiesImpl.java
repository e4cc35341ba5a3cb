package com.milador.api;

/**
 * Adapter over the core pen capabilities. The core declares no members yet, so there is nothing
 * to forward; mirror them here when it does.
 */
class PenCapabilitiesImpl implements PenCapabilities
{
    private com.milador.api.core.PenCapabilities wrapped;

    public PenCapabilitiesImpl( com.milador.api.core.PenCapabilities wrapped )
    {
        this.wrapped = wrapped;
    }
}
