/*
 * Sends one authenticated request to a console web application at host:port. It builds the request
 * by type, sends it, logs in through the form fields j_username and j_password, then sends the
 * request again, reads the body and logs out. One HttpClient instance runs all these calls, so
 * state it keeps from the login applies to the later requests.
 */
package com.melnetix.httpclient.utils;

import com.melnetix.common.Des;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;

public class HttpClient3Util {

    public static String execute(String url, String type, String username, String pwd, String host, String port, Map map) throws IOException{

        url = "http://" + host + ":" + port + "/console" + url;
        String loginURL = "http://" + host + ":" + port + "/console/j_security_check";
        String logOutURL = "http://" + host + ":" + port + "/console/rest/logout/out";

        HttpMethod method= generateMethod(url, type);
        HttpClient httpClient = new HttpClient();

        if(null != map) {
            method.setQueryString(toNameValueArray(map));
        }

        // The target is sent once before login and once after; only the second response is read.
        httpClient.executeMethod(method);

        NameValuePair[] data = {  //提交的参数
                new NameValuePair("j_username", Des.strEnc(username)),
                new NameValuePair("j_password", Des.strEnc(pwd))
        };

        PostMethod postMethod = new PostMethod(loginURL);//登陆提交的地址
        postMethod.setRequestBody(data);
        httpClient.executeMethod(postMethod);

        httpClient.executeMethod(method);

        InputStream resStream = method.getResponseBodyAsStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(resStream));
        StringBuffer resBuffer = new StringBuffer();
        String resTemp = "";
        // readLine strips line endings, so the lines are joined with no separator.
        while((resTemp = br.readLine()) != null){
            resBuffer.append(resTemp);

        }
        String response = resBuffer.toString();

        resStream.close();
        br.close();

        // The logout post is sent only after the body is fully read, and its response is not
        // examined.
        HttpMethod post = new PostMethod(logOutURL);

        httpClient.executeMethod(post);
        method.releaseConnection();
        return response;
    }

    /**
     * Matches type case-insensitively; any other value yields null.
     */
    private static HttpMethod generateMethod(String url,String type){

        if("GET".equalsIgnoreCase(type)){
            return new GetMethod(url);
        }else if("POST".equalsIgnoreCase(type)){
            return new PostMethod(url);
        }else if("PUT".equalsIgnoreCase(type)){
            return new PutMethod(url);
        }else if("DELETE".equalsIgnoreCase(type)){
            return new DeleteMethod(url);
        }else{
            return null;
        }
    }

    /**
     * Each key and value is cast to String, so other types throw ClassCastException; pair order
     * follows the map's iteration order.
     */
    private static NameValuePair[] toNameValueArray(Map map){

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        Iterator it = map.entrySet().iterator();

        while(it.hasNext()){
            Map.Entry entry = (Map.Entry)it.next();

            NameValuePair nv = new NameValuePair((String)entry.getKey(), (String)entry.getValue());

            list.add(nv);
        }

        return list.toArray(new NameValuePair[list.size()]);
    }
}
