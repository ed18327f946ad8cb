/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands;

/**
 * A response object. It is also a served response, so it travels through the served queue and
 * listeners unchanged.
 */
public interface ResponseData extends org.metricshub.ipmi.core.coding.commands.ResponseData {
}
