/*
 * Sends string bodies as JSON-typed POST requests through one shared static client. init creates
 * the client, post uses it, and destroy shuts its connection manager down and clears it, so calls
 * must follow that order. A post before init or after destroy returns false without sending
 * anything.
 */
package nativeutils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPUtil {
	
	private static HttpClient client;
	
	public static void init()
	{
		client = new DefaultHttpClient();
	}
	
	public static boolean post(String url,String data)
	{
		boolean sucess = false;
		if(null != client)
		{
			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", "text/x-json");
			
			StringEntity entity;
			try 
			{
				// The body is encoded as UTF-8, so non-ASCII text in data reaches the server as
				// UTF-8 bytes.
				entity = new StringEntity(data, "UTF-8");
				entity.setContentType("text/x-json");
	 			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "text/x-json"));
		 		post.setEntity(entity);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return true;
			}	
			
			try 
			{
				// the answer is read to its end, which frees the client's one connection for the next post
				EntityUtils.consume(client.execute(post).getEntity());
				sucess = true;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				sucess = true;
			}
			catch (IOException e) 
			{
				// An I/O failure, such as no network, leaves the result false.
				e.printStackTrace();
			}
		}
		
		return sucess;
	}
	
	public static void destroy()
	{
		if(null != client)
		{
			client.getConnectionManager().shutdown();
		}
		client = null;
	}
}
