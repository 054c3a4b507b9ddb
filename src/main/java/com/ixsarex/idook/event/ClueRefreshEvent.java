/*
 * Event class with no fields; an instance carries only its type.
 */
package com.ixsarex.idook.event;

public class ClueRefreshEvent {

}
