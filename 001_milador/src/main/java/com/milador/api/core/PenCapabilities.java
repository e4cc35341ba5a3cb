package com.milador.api.core;

/**
 * What the pen that sent a request can do, as read from that request. A pen read from a file
 * has no capabilities.
 */
public interface PenCapabilities
{
}
