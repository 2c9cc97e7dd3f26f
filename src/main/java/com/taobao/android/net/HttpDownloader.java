package com.taobao.android.net;

import a.a.a.c.a.e;
import a.a.a.d.a.d;
import a.a.a.d.c.h;
import a.a.a.g.c.a.g;
import a.a.a.s;
import a.a.a.v;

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
    private static a.a.a.c.h client = null;
    private static ThreadLocal<String> threadAppName = new ThreadLocal<String>();

    static
    {
        a.a.a.j.b params = new a.a.a.j.a_2();
        CommonUtils.setProtocolVersion(params, v.b);
        CommonUtils.setContentCharset(params, "ISO-8859-1");
        a.a.a.d.a.a_2.a(params, 100);
        a.a.a.d.a.a_2.a(params, new d(50));
        if (params == null)
            throw new IllegalArgumentException("HTTP parameters may not be null");
        params.b("http.connection.timeout", 5000);
        if (params == null)
            throw new IllegalArgumentException("HTTP parameters may not be null");
        params.b("http.socket.timeout", 10000);
        h schemeRegistry = new h();
        schemeRegistry.a(new a.a.a.d.c.d("http", new a.a.a.d.c.c(), 80));
        g connectionManager = new g(params, schemeRegistry);
        client = new a.a.a.g.b.g(connectionManager, params);
    }

    public static SourceInfo postMultipartEntity(String url, a.a.a.f.a.h entity)
    {
        threadAppName.set(TApplication.getContext().getClass().getName());
        SourceInfo result = new SourceInfo();
        e post = new e(url);
        InputStream stream = null;
        try
        {
            if (!CommonUtils.isAnyNetworkConnected(TApplication.getContext()))
                throw new HttpException2("Network is unvalable !");
            post.a(entity);
            s response = client.a(post);
            int statusCode = response.a().b();
            String statusMessage = "postMultipartEntity status code = " + statusCode + " by url = " + url;
            if (statusCode == 200)
            {
                stream = response.b().f();
                result = parseJsonStream(url, stream);
            }
            else
            {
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
        if ((result.code != 0) && (result.code != -1))
        {
            Handler handler = TApplication.getHandler();
            Message message = handler.obtainMessage(result.code);
            message.obj = threadAppName.get();
            handler.sendMessage(message);
        }
        return result;
    }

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
            if (url.contains(AppConfig.apiUrl))
            {
                JSONArray retArray = root.getJSONArray("ret");
                result.retList = new ArrayList<String>();
                for (int i = 0; i < retArray.length(); i++)
                    result.retList.add(retArray.getString(i));
                result.firstRet = result.retList.get(0);
                String[] parts = result.firstRet.split("::");
                if (parts[0].equals("SUCCESS"))
                {
                    result.code = 0;
                }
                else if (parts[0].equals("ERR_SID_INVALID"))
                {
                    result.code = -2;
                    result.msg = parts[1];
                }
                else
                {
                    result.code = -1;
                    result.msg = extractFailMsg(root.getString("ret"));
                }
                result.data2 = root.getJSONObject("data");
            }
            else
            {
                JSONObject resultObject = root.getJSONObject("result");
                result.code = resultObject.getInt("success");
                result.msg = resultObject.getString("msg");
                result.data2 = root.getJSONObject("data");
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

    public static SourceInfo requestJsonWithMsg(String url)
    {
        threadAppName.set(TApplication.getContext().getClass().getName());
        SourceInfo result = requestJsonNoMsg(url);
        if ((result.code != 0) && (result.code != -1))
        {
            Handler handler = TApplication.getHandler();
            Message message = handler.obtainMessage(result.code);
            message.obj = threadAppName.get();
            handler.sendMessage(message);
        }
        return result;
    }

    private static InputStream openStream(String url, ImageView view)
      throws a.a.a.c.e, HttpException2
    {
        if (!CommonUtils.isAnyNetworkConnected(TApplication.getContext()))
            throw new HttpException2("Network is unvalable !");
        InputStream stream = null;
        long startTime = System.currentTimeMillis();
        a.a.a.c.a.c get = new a.a.a.c.a.c(url);
        String startMessage = "requestStreamByUrl is start by url = " + url;
        s response = client.a(get);
        int statusCode = response.a().b();
        String statusMessage = "requestStreamByUrl is return status code = " + statusCode + " by url = " + url + ", exec time=" + (System.currentTimeMillis() - startTime);
        if (statusCode == 200)
        {
            if ((view instanceof LoadingImageView))
                ((LoadingImageView)view).setImageLength(response.b().c());
            stream = response.b().f();
        }
        return stream;
    }

    public static SourceInfo requestJson(String url)
    {
        return requestJsonNoMsg(url);
    }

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
                parts[0].equals("FAIL");
                msg = parts[1];
            }
        return msg;
    }
}
