/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package com.telratix.NetworkModule;

public interface InterfaceService{
}
