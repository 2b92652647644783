/*
 * Lets an HttpClient cookie pass through Java serialization. writeObject streams the wrapped
 * cookie's fields one by one, and readObject rebuilds them into a BasicClientCookie in the same
 * order. getCookie returns the rebuilt cookie on a deserialized instance and the original cookie
 * on a constructed one.
 */
package com.ta.util.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381828722046732L;
	/**
	 * Set only by readObject, so it is null on an instance made by the constructor.
	 */
	private transient BasicClientCookie clientCookie;

	/**
	 * Being transient, this is null after deserialization, and clientCookie then holds the data.
	 */
	private final transient Cookie cookie;

	public SerializableCookie(Cookie c) {
		this.cookie = c;
	}

	private void readObject(ObjectInputStream o) throws IOException,
			ClassNotFoundException {
		// The reads must match writeObject's order exactly: name, value, comment, domain, expiry,
		// path, version, then secure.
		clientCookie = new BasicClientCookie((String) o.readObject(),
				(String) o.readObject());
		clientCookie.setComment((String) o.readObject());
		clientCookie.setDomain((String) o.readObject());
		clientCookie.setExpiryDate((Date) o.readObject());
		clientCookie.setPath((String) o.readObject());
		clientCookie.setVersion(o.readInt());
		clientCookie.setSecure(o.readBoolean());
	}

	private void writeObject(ObjectOutputStream o) throws IOException {
		o.writeObject(cookie.getName());
		o.writeObject(cookie.getValue());
		o.writeObject(cookie.getComment());
		o.writeObject(cookie.getDomain());
		o.writeObject(cookie.getExpiryDate());
		o.writeObject(cookie.getPath());
		o.writeInt(cookie.getVersion());
		o.writeBoolean(cookie.isSecure());
	}

	public Cookie getCookie() {
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}
}
