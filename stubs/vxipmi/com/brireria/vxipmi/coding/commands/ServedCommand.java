/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands;

import com.brireria.vxipmi.coding.payload.CompletionCode;
import com.brireria.vxipmi.coding.payload.IpmiPayload;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.payload.lan.NetworkFunction;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/** A standard command whose encoding and decoding is the served command's. */
public abstract class ServedCommand extends IpmiCommandCoder {

	private static final Method PREPARE;

	static {
		try {
			PREPARE = org.metricshub.ipmi.core.coding.PayloadCoder.class.getDeclaredMethod("preparePayload", int.class);
			PREPARE.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder served;

	protected ServedCommand(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder served) {
		super(version, cipherSuite, authenticationType);
		this.served = served;
	}

	/** Turns the served response into this command's; raw is the data after the completion code. */
	protected abstract ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw);

	@Override
	protected IpmiPayload preparePayload(int sequenceNumber) throws NoSuchAlgorithmException, InvalidKeyException {
		try {
			return new IpmiPayload((org.metricshub.ipmi.core.coding.payload.IpmiPayload) PREPARE.invoke(served, sequenceNumber));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof NoSuchAlgorithmException)
				throw (NoSuchAlgorithmException) t;
			if (t instanceof InvalidKeyException)
				throw (InvalidKeyException) t;
			throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
		}
	}

	@Override
	public byte getCommandCode() {
		return served.getCommandCode();
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.parseInt(served.getNetworkFunction().getCode());
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IPMIException, NoSuchAlgorithmException, InvalidKeyException {
		try {
			return wrap(served.getResponseData(message.served()), message.getPayload().getIpmiCommandData());
		} catch (org.metricshub.ipmi.core.coding.payload.lan.IPMIException e) {
			throw new IPMIException(CompletionCode.of(e.getCompletionCode()));
		}
	}
}
