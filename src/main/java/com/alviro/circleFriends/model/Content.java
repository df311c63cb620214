/*
 * Holds the service base address as a constant; the private constructor blocks instantiation.
 */
package com.alviro.circleFriends.model;

public class Content {

	public static final String SERVER_URL = "http://app-server.example:8086/service/";

	private Content() {
	}
}
