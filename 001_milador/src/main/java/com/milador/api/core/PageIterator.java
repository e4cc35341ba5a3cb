package com.milador.api.core;

import java.util.Iterator;

/**
 * An Iterator over the pages of one logical book; each element is a Page.
 */
public interface PageIterator extends Iterator
{
}
