package com.ixsarex.idook.event;

/**
 * Carries one name/value pair for the card of fmId, and all are null until set.
 */
public class UpdateContactEvent
{
	public String fmId;
	public String name;
	public String value;
}
