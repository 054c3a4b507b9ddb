/*
 * Empty base event type, extended by ActiveUploadEvent.
 */
package com.ixsarex.idook.event;

public class ActiveEvent {
}
