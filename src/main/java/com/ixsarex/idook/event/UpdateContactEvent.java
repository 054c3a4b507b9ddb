package com.ixsarex.idook.event;

/**
 * Carries one name/value pair, and both are null until set.
 */
public class UpdateContactEvent
{
	public String name;
	public String value;
}
