/*
 * Subclass with no members of its own; it behaves exactly as GalvaNorContentProvider.
 */
package com.galvanor.provider;

public  class GalvaNorContentProviderSearchApp extends GalvaNorContentProvider {
}
