/*
 * Sends the app's HTTP traffic through one shared Apache HttpClient built in the static block and
 * turns JSON answers into SourceInfo objects. Requests go through openStream for GET or
 * postMultipartEntity for POST, and parseJsonStream reads the body in one of two formats, chosen
 * by whether the URL contains AppConfig.apiUrl. Failures become negative codes rather than
 * exceptions: -94 no network, -95 non-200 status or no body, -96 bad JSON, -97 I/O error, -98
 * unsupported encoding, -99 anything else. postMultipartEntity and requestJsonWithMsg also post
 * every code other than 0 and -1 to the application handler, tagged with a context class name kept
 * per thread.
 */
package com.taobao.android.net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.ui.view.LoadingImageView;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpDownloader
{
    /**
     * One client shared by every request in the class.
     */
    private static org.apache.http.client.HttpClient client = null;
    /**
     * The context class name is saved at the start of a request and read back when an error
     * message is posted; a ThreadLocal keeps requests on different threads from overwriting each
     * other's value.
     */
    private static ThreadLocal<String> sourceActivityName = new ThreadLocal<String>();

    static
    {
        org.apache.http.params.HttpParams params = new org.apache.http.params.BasicHttpParams();
        CommonUtils.setProtocolVersion(params, HttpVersion.HTTP_1_1);
        CommonUtils.setContentCharset(params, "ISO-8859-1");
        // Pool limits: at most 100 connections in total and 50 to any one route.
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections(params, 100);
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
        if (params == null)
            throw new IllegalArgumentException("HTTP parameters may not be null");
        // Connect timeout of 5000 ms and socket read timeout of 10000 ms.
        params.setIntParameter("http.connection.timeout", 5000);
        if (params == null)
            throw new IllegalArgumentException("HTTP parameters may not be null");
        params.setIntParameter("http.socket.timeout", 10000);
        // Only plain http on port 80 is registered in the scheme registry.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", new org.apache.http.conn.scheme.PlainSocketFactory(), 80));
        // ThreadSafeClientConnManager lets this single client serve several threads at once.
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new org.apache.http.impl.client.DefaultHttpClient(connectionManager, params);
    }

    /**
     * Posts a multipart body and parses the JSON reply. Unlike the GET path, it checks the network
     * itself and posts the error message to the handler directly.
     */
    public static SourceInfo postMultipartEntity(String url, org.apache.http.entity.mime.MultipartEntity entity)
    {
        sourceActivityName.set(TApplication.getContext().getClass().getName());
        SourceInfo result = new SourceInfo();
        HttpPost post = new HttpPost(url);
        InputStream stream = null;
        try
        {
            if (!CommonUtils.isAnyNetworkConnected(TApplication.getContext()))
                throw new HttpException2("Network is unvalable !");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            String statusMessage = "postMultipartEntity status code = " + statusCode + " by url = " + url;
            if (statusCode == HttpStatus.SC_OK)
            {
                stream = response.getEntity().getContent();
                result = parseJsonStream(url, stream);
            }
            else
            {
                // Consuming the entity releases the pooled connection even though the body is not
                // used.
                EntityUtils.consume(response.getEntity());
                result.code = -95;
            }
        }
        catch (HttpException2 exception)
        {
            Log.e("HttpDownloader", "postMultipartEntity is fail by url = " + url, exception);
            result.code = -94;
        }
        catch (UnsupportedEncodingException exception)
        {
            Log.e("HttpDownloader", "postMultipartEntity is fail by url = " + url, exception);
            result.code = -98;
        }
        catch (IOException exception)
        {
            Log.e("HttpDownloader", "postMultipartEntity is fail by url = " + url, exception);
            result.code = -97;
        }
        catch (JSONException exception)
        {
            Log.e("HttpDownloader", "postMultipartEntity is fail by url = " + url, exception);
            result.code = -96;
        }
        catch (Exception exception)
        {
            Log.e("HttpDownloader", "postMultipartEntity is fail by url = " + url, exception);
            result.code = -99;
        }
        finally
        {
            // The response stream is closed whatever the outcome, and a failure while closing is
            // only printed.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
            }
        }
        // Codes 0 and -1 are left to the caller. Every other code is sent to the application
        // handler, with the code as the message's what and the saved class name as obj.
        if ((result.code != 0) && (result.code != -1))
        {
            Handler handler = TApplication.getHandler();
            Message message = handler.obtainMessage(result.code);
            message.obj = sourceActivityName.get();
            handler.sendMessage(message);
        }
        return result;
    }

    /**
     * Reads the whole body as UTF-8, joining lines without separators, and parses it as a single
     * JSON object. A null stream, as openStream returns for a non-200 status, gives code -95.
     */
    private static SourceInfo parseJsonStream(String url, InputStream stream)
      throws IOException, JSONException
    {
        SourceInfo result = new SourceInfo();
        if (stream != null)
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            StringBuilder builder = new StringBuilder();
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                    break;
                builder.append(line);
            }
            String responseMessage = "getJsonObjectByResponseInputStream url = " + url + ", originJsonString = " + builder;
            JSONObject root = new JSONObject(builder.toString());
            // API-gateway URLs answer with a ret string array plus data; any other URL answers
            // with a result object holding success and msg.
            if (url.contains(AppConfig.apiUrl))
            {
                JSONArray retArray = root.getJSONArray("ret");
                result.retList = new ArrayList<String>();
                for (int i = 0; i < retArray.length(); i++)
                    result.retList.add(retArray.getString(i));
                // Only the first ret entry sets the code. An empty ret array throws here, and
                // callers report that as -99.
                result.firstRet = result.retList.get(0);
                String[] parts = result.firstRet.split("::");
                // For example, "SUCCESS::ok" gives 0, "ERR_SID_INVALID::expired" gives -2 with msg
                // "expired", and any other prefix gives -1.
                if (parts[0].equals("SUCCESS"))
                {
                    result.code = 0;
                }
                else if (parts[0].equals("ERR_SID_INVALID"))
                {
                    result.code = -2;
                    result.msg = parts.length > 1 ? parts[1] : "";
                }
                else
                {
                    result.code = -1;
                    result.msg = extractFailMsg(root.getString("ret"));
                }
                // data is required in both formats. If it is missing, getJSONObject throws and the
                // caller reports -96 instead of the code just set.
                result.dataJson = root.getJSONObject("data");
            }
            else
            {
                JSONObject resultObject = root.getJSONObject("result");
                // In this format the numeric success field is copied straight into code.
                result.code = resultObject.getInt("success");
                result.msg = resultObject.getString("msg");
                result.dataJson = root.getJSONObject("data");
            }
            return result;
        }
        result.code = -95;
        return result;
    }

    public static InputStream requestStream(String url)
    {
        return requestStreamWithView(url, null);
    }

    /**
     * Returns null on a non-200 status or any exception, which is only logged. A returned stream
     * must be closed by the caller.
     */
    public static InputStream requestStreamWithView(String url, ImageView view)
    {
        InputStream stream = null;
        try
        {
            stream = openStream(url, view);
        }
        catch (HttpException2 exception)
        {
            Log.e("HttpDownloader", "requestStreamByUrl is fail by url = " + url, exception);
        }
        catch (IOException exception)
        {
            Log.e("HttpDownloader", "requestStreamByUrl is fail by url = " + url, exception);
        }
        catch (Exception exception)
        {
            Log.e("HttpDownloader", "requestStreamByUrl is fail by url = " + url, exception);
        }
        return stream;
    }

    /**
     * Same as requestJson, but a code other than 0 or -1 is also posted to the application
     * handler, tagged with the current context's class name.
     */
    public static SourceInfo requestJsonWithMsg(String url)
    {
        sourceActivityName.set(TApplication.getContext().getClass().getName());
        SourceInfo result = requestJsonNoMsg(url);
        if ((result.code != 0) && (result.code != -1))
        {
            Handler handler = TApplication.getHandler();
            Message message = handler.obtainMessage(result.code);
            message.obj = sourceActivityName.get();
            handler.sendMessage(message);
        }
        return result;
    }

    /**
     * Throws HttpException2 when no network is connected. Returns the body stream only for status
     * 200 and otherwise returns null after consuming the entity.
     */
    private static InputStream openStream(String url, ImageView view)
      throws IOException, HttpException2
    {
        if (!CommonUtils.isAnyNetworkConnected(TApplication.getContext()))
            throw new HttpException2("Network is unvalable !");
        InputStream stream = null;
        long startTime = System.currentTimeMillis();
        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(url);
        String startMessage = "requestStreamByUrl is start by url = " + url;
        HttpResponse response = client.execute(get);
        int statusCode = response.getStatusLine().getStatusCode();
        String statusMessage = "requestStreamByUrl is return status code = " + statusCode + " by url = " + url + ", exec time=" + (System.currentTimeMillis() - startTime);
        if (statusCode == HttpStatus.SC_OK)
        {
            // The content length is negative when the server sends none.
            if ((view instanceof LoadingImageView))
                ((LoadingImageView)view).setImageLength(response.getEntity().getContentLength());
            stream = response.getEntity().getContent();
        }
        else
            EntityUtils.consume(response.getEntity());
        return stream;
    }

    /**
     * Reports failures only through the returned code; nothing is posted to the handler.
     */
    public static SourceInfo requestJson(String url)
    {
        return requestJsonNoMsg(url);
    }

    /**
     * The stream is closed in the finally block, so callers only see the parsed result. Every
     * failure path replaces the code on a fresh, otherwise empty SourceInfo.
     */
    private static SourceInfo requestJsonNoMsg(String url)
    {
        InputStream stream = null;
        SourceInfo result = new SourceInfo();
        try
        {
            stream = openStream(url, null);
            result = parseJsonStream(url, stream);
        }
        catch (HttpException2 exception)
        {
            Log.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + url, exception);
            result.code = -94;
        }
        catch (UnsupportedEncodingException exception)
        {
            Log.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + url, exception);
            result.code = -98;
        }
        catch (IOException exception)
        {
            Log.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + url, exception);
            result.code = -97;
        }
        catch (JSONException exception)
        {
            Log.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + url, exception);
            result.code = -96;
        }
        catch (Exception exception)
        {
            Log.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + url, exception);
            result.code = -99;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Splits the raw ret JSON text on double quotes and takes the part after "::" from each piece
     * longer than two characters, the last one winning. ["FAIL::bad password"] splits into "[",
     * "FAIL::bad password" and "]", giving "bad password".
     */
    private static String extractFailMsg(String ret)
    {
        String msg = "";
        String[] segments = ret.split("\"");
        if (segments != null)
            for (int i = 0; i < segments.length; i++)
            {
                if (segments[i].length() <= 2)
                    continue;
                String[] parts = segments[i].split("::");
                if (parts.length > 1)
                    msg = parts[1];
            }
        return msg;
    }
}
