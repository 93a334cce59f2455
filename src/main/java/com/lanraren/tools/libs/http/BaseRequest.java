/*
 * Base for one HTTP exchange: a subclass supplies the URL, URL parameters, headers and a body
 * object, and receives the decoded response through onHttpResObject. Before sending, RequestItem
 * reads getFullUrl, getReqHeaderParams and getReqBody. getReqBody passes the body through the
 * request converters in order and requires a String or null at the end. After the call, parse
 * records the error code and description, stores the status and response headers, then runs the
 * response converters starting from the raw HttpRes. Each instance gets a request id from SeqUtils
 * at construction, and HttpTool uses that id as its key for ongoing requests.
 */
package com.lanraren.tools.libs.http;

import com.lanraren.tools.libs.http.convert.CovertRuntimeException;
import com.lanraren.tools.libs.http.convert.IConvert;
import com.lanraren.tools.libs.http.httpcore.EErrorCode;
import com.lanraren.tools.libs.http.httpcore.HttpRes;
import com.lanraren.tools.libs.http.utils.HttpLog;
import com.lanraren.tools.libs.http.utils.SeqUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest {

    private static final String TAG = "BaseRequest";

    //错误码
    protected EErrorCode errorCode = EErrorCode.SUCCESSS;

    //错误描述
    protected String errorDesc = null;

    //请求ID
    private String requestId = null;

    //请求URL
    private String url;

    //请求URL参数
    private Map<String, String> urlParams = null;

    //请求头参数
    private Map<String, String> reqHeaderParams = null;

    //返回HTTP状态参数
    private int resHttpStatus = 200;

    //返回头参数
    private Map<String, String> resHeaderParams;

    //请求Body
    private Object reqBodyObj = null;

    //网络配置
    private HttpConfig httpConfig = new HttpConfig();

    //请求参数转换参数
    private List<IConvert> convertsIn = new ArrayList<IConvert>();

    //返回参数转换参数
    private List<IConvert> convertsOut = new ArrayList<IConvert>();

    /**
     * Throws IllegalArgumentException for a null url, before any id is assigned.
     */
    protected BaseRequest(String url){
        if(url == null){
            throw  new IllegalArgumentException("url can't be null!!!");
        }
        this.url = url;
        genReqID();
    }

    public final HttpConfig getHttpConfig(){
        return this.httpConfig;
    }

    public final String getRequestId(){
        return requestId;
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("{\nurl:"+url);
        sb.append("\nurlParams:"+urlParams);
        sb.append("\nheaderParams:"+reqHeaderParams);
        sb.append("\nbody:"+reqBodyObj+"\n}");
        return sb.toString();
    }

    /**
     * The map is created lazily; putting the same key again replaces the value. A null value is
     * stored but skipped when the URL is built.
     */
    public final void setUrlParam(String key ,String value){
        if(urlParams == null){
            urlParams = new HashMap<String,String>();
        }
        urlParams.put(key,value);
    }


    public final void setReqHeaderParam(String key,String value){
        if(reqHeaderParams == null){
            reqHeaderParams = new HashMap<String,String>();
        }
        reqHeaderParams.put(key,value);
    }

    public final void setReqBodyObject(Object bodyObj){
        this.reqBodyObj = bodyObj;
    }

    /**
     * Replaces the whole converter chain, so calling with no arguments clears it. Null entries are
     * kept and skipped at conversion time.
     */
    public final void setReqConvert(IConvert ... converts){
        convertsIn.clear();
        if(converts != null){
            for(IConvert c:converts){
                convertsIn.add(c);
            }
        }
    }

    public final void setResConvert(IConvert ... converts){
        convertsOut.clear();
        if(converts != null){
            for(IConvert c:converts){
                convertsOut.add(c);
            }
        }
    }

    final String getFullUrl(){
        StringBuilder sb = new StringBuilder(url);
        if(urlParams != null){
            //in url if no ? or &
            if(!url.endsWith("?") && !url.endsWith("&")){
                if(url.contains("?")){
                    sb.append('&');
                }
                else {
                    sb.append('?');
                }
            }
            Set<Map.Entry<String,String>> paramsSet = urlParams.entrySet();
            if(paramsSet != null){
                try{
                    for(Map.Entry<String,String> entry: paramsSet){
                        if(entry != null && entry.getValue()!=null){
                            sb.append(URLEncoder.encode(entry.getKey(),httpConfig.getCharsetName())).append("=")
                                    .append(URLEncoder.encode(entry.getValue(),httpConfig.getCharsetName())).append("&");
                        }
                    }
                }catch(UnsupportedEncodingException e){
                    throw new CovertRuntimeException("url param encode error:"+e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    final Map<String, String> getReqHeaderParams(){
        return reqHeaderParams;
    }


    /**
     * A converter failure is rethrown with a prefix, and a chain result other than String or null
     * also throws. RequestItem turns both into a PARAMS_CONVERT_ERR response.
     */
    final String getReqBody() throws CovertRuntimeException{
        Object tempObj = reqBodyObj;
        try{
            for(IConvert convert:convertsIn){
                if(convert != null){
                    tempObj = convert.convert(tempObj);
                }
            }
        }catch(CovertRuntimeException e){
            throw new CovertRuntimeException("request param convet error:"+e.getMessage());
        }
        if(tempObj == null || tempObj instanceof String){
            return (String)tempObj;
        }
        throw new CovertRuntimeException("request last convet not retun String.");
    }

    private void genReqID(){
        this.requestId = SeqUtils.getSeq();
    }

    public final EErrorCode getErrorCode(){
        return errorCode;
    }

    public final String getErrorDesc(){
        return errorDesc;
    }

    public final Map<String,String> getResHeaderParams(){
        return resHeaderParams;
    }

    public final int getHttpStatus(){
        return resHttpStatus;
    }
    
    /**
     * The error fields are set before the converters run, so onHttpResObject can read
     * getErrorCode. An exception from a converter or from onHttpResObject propagates to
     * RequestItem.parseResult.
     */
    public final void parse(HttpRes res){
        HttpLog.log(HttpLog.ELogType.D, TAG, "res:"+res);

        callBackError(res.getErrCode(),res.getErrDesc());

        onHttpResParser(res);
    }
    
    private void onHttpResParser(HttpRes res){
        this.resHeaderParams = res.getHeaders();
        this.resHttpStatus = res.getStatusCode();
        
        // Converters receive the HttpRes itself first; with no converters, onHttpResObject
        // receives the HttpRes.
        Object tempObj = res;
        for(IConvert convert:convertsOut){
            if(convert != null){
                tempObj = convert.convert(tempObj);
            }
        }

        onHttpResObject(tempObj);
    }

    private void callBackError(EErrorCode errCode,String des){
        errorCode = errCode;
        // The code is overwritten on each call, but descriptions accumulate joined by " -> ". For
        // example, two parses with "d1" then "d2" leave "d1 -> d2" and the second code.
        errorDesc = errorDesc == null?des:errorDesc + " -> " + des;
        if(!EErrorCode.SUCCESSS.equals(errorCode)){
            HttpLog.log(HttpLog.ELogType.E, TAG, "errorCode:"+errorCode+" errorDesc:"+errorDesc);
        }
    }

    abstract protected void onHttpResObject(Object resObject);

}
