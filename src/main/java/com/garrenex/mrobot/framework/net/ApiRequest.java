package com.garrenex.mrobot.framework.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.core.ParserBase;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口请求：以表单 POST 参数，用 parser 解析回复，结果以 what 通过 controller 通报
 * <p/>
 * The result delivered is the parser's {@link InfoResult}, or the {@link VolleyError} when the
 * request or the parsing failed. T names the payload the parser puts in the result.
 */
public class ApiRequest<T> extends Request<InfoResult> {
    private final int what;
    private final Map<String, Object> params;
    private final ParserBase parser;
    private final RequestController controller;

    public ApiRequest(int what, String url, Map<String, ?> params, ParserBase parser, RequestController controller) {
        super(Method.POST, url, null);
        this.what = what;
        this.params = (Map<String, Object>) params;
        this.parser = parser;
        this.controller = controller;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    public ApiRequest(int what, String url, ParserBase parser, RequestController controller) {
        this(what, url, null, parser, controller);
    }

    public int getWhat() {
        return what;
    }

    /**
     * 是否需要优先处理：优先请求返回前，其他请求先等待。No request of the app asks to go first.
     */
    public boolean isPriority() {
        return false;
    }

    /**
     * Called before a request held behind a priority request is sent: the token is taken again
     * from the current user, as the priority request may have changed it.
     */
    public void prepare() {
        UserInfo user = AppDroid.getInstance().getUserInfo();
        if (params != null && params.containsKey("token") && user != null) {
            params.put("token", user.getToken());
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return (Map) params;
    }

    /**
     * Encodes the params as a form; values of any type are sent as their text.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, ?> form = (Map<String, ?>) (Map) getParams();
        if (form == null || form.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), getParamsEncoding()));
            }
            return body.toString().getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Response<InfoResult> parseNetworkResponse(NetworkResponse response) {
        try {
            InfoResult result = parser.parse(new ByteArrayInputStream(response.data));
            return Response.success(result, null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(InfoResult response) {
        controller.deliverResult(what, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        controller.deliverResult(what, error);
    }
}
