/*
 * Carries a request's URL, body and method as public fields that DataManager.send reads, with
 * setters that return this so that they chain.
 */
package com.fenrotec.net;

/**
 * One request to the SDK server and what to do with its answer. body/params are one thing, and
 * so are post/build. DataManager calls onFailed, which hands on to onFailure, so a subclass may
 * override either.
 */
public abstract class Callback<T> {
	public String url;
	public String body;
	/**
	 * Stays GET until post or build runs.
	 */
	public String method = "GET";

	public Callback<T> url(String url) {
		this.url = url;
		return this;
	}

	public Callback<T> body(String body) {
		this.body = body;
		return this;
	}

	public Callback<T> params(String params) {
		return body(params);
	}

	public Callback<T> post() {
		method = "POST";
		return this;
	}

	public Callback<T> build() {
		return post();
	}

	public abstract void onSuccess(T result);

	public void onFailed(String message) {
		onFailure(message);
	}

	/**
	 * Does nothing by default, so a failure is dropped unless a subclass overrides this or
	 * onFailed.
	 */
	public void onFailure(String message) {
	}
}
