package com.milador.api.core;

/**
 * The capabilities of a pen read from a file: none.
 */
class EmptyPenCapabilitiesImpl implements PenCapabilities
{
	EmptyPenCapabilitiesImpl() {
	}
}
