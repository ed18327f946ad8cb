/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands;

import com.brireria.vxipmi.coding.payload.IpmiPayload;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.payload.lan.NetworkFunction;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.function.IntConsumer;

/** Base of every command. The connector sends it through the served library with toServed. */
public abstract class IpmiCommandCoder {

	private final IpmiVersion version;
	private final CipherSuite cipherSuite;
	private final AuthenticationType authenticationType;

	public IpmiCommandCoder(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType) {
		this.version = version;
		this.cipherSuite = cipherSuite;
		this.authenticationType = authenticationType;
	}

	protected abstract IpmiPayload preparePayload(int sequenceNumber)
			throws NoSuchAlgorithmException, InvalidKeyException;

	public abstract byte getCommandCode();

	public abstract NetworkFunction getNetworkFunction();

	public abstract ResponseData getResponseData(IpmiMessage message)
			throws IPMIException, NoSuchAlgorithmException, InvalidKeyException;

	/**
	 * A served coder for this command. onSequence gets each sequence number (tag) the request goes
	 * out with. An IPMIException of this coder reaches the served listeners as a Carrier.
	 */
	public org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder toServed(final IntConsumer onSequence) {
		return new org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder(version.served(),
				cipherSuite.served(), authenticationType.served()) {

			@Override
			protected org.metricshub.ipmi.core.coding.payload.IpmiPayload preparePayload(int sequenceNumber)
					throws NoSuchAlgorithmException, InvalidKeyException {
				onSequence.accept(sequenceNumber);
				return IpmiCommandCoder.this.preparePayload(sequenceNumber).served();
			}

			@Override
			public byte getCommandCode() {
				return IpmiCommandCoder.this.getCommandCode();
			}

			/** The served library never reads it; it has no value for NetFns past 0Bh. */
			@Override
			public org.metricshub.ipmi.core.coding.payload.lan.NetworkFunction getNetworkFunction() {
				return null;
			}

			@Override
			public org.metricshub.ipmi.core.coding.commands.ResponseData getResponseData(
					org.metricshub.ipmi.core.coding.protocol.IpmiMessage message)
					throws NoSuchAlgorithmException, InvalidKeyException {
				try {
					return IpmiCommandCoder.this.getResponseData(new IpmiMessage(message));
				} catch (IPMIException e) {
					throw new Carrier(e);
				}
			}
		};
	}

	/** Carries an IPMIException through the served library, which passes on any exception. */
	public static class Carrier extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public Carrier(IPMIException cause) {
			super(cause);
		}

		public IPMIException get() {
			return (IPMIException) getCause();
		}
	}
}
