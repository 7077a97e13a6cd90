package com.talverel.dev.shake.lockunlock.exit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url and keeps the body of the answer.
 */
public class RestClient
{
	private String url;
	private String response;
	
	public RestClient(String url)
	{
		this.url = url;
	}
	
	/**
	 * Sends the request; method 0, the only one the app uses, is a GET. An answer that is not
	 * 2xx throws.
	 */
	public void execute(int method) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			// For a status of 400 or more this throws, and response keeps its earlier value, null
			// on a new client.
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = input.read(buffer)) != -1; )
			{
				body.write(buffer, 0, read);
			}
			// Decoded as UTF-8 whatever charset the answer declares.
			response = body.toString("UTF-8");
		}
		finally
		{
			// Runs on failure too, so the connection is closed either way.
			connection.disconnect();
		}
	}
	
	public String getResponse()
	{
		return response;
	}
}
