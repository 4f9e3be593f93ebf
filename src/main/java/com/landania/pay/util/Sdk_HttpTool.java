/*
 * Sends a form-encoded HTTP POST on one background thread while a second thread acts as a
 * 60-second watchdog. The outcome goes to a listener as either the response body or an error code.
 * The two threads share one AtomicBoolean per call: whichever path finishes first sets it, and the
 * other path checks it before calling back. Listener methods run on these background threads, not
 * on the caller's thread.
 */
package com.landania.pay.util;

import com.landania.pay.listener.Sdk_ResponseListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class Sdk_HttpTool {

    /**
     * Returns as soon as both threads are started; the result arrives only through the listener.
     */
    public static void doPost(final String url,final NameValuePair[] parametersBody,
    							final Sdk_ResponseListener sdk_ResponseListener){
    							// Each call has its own flag, so posts running at once do not finish
    							// each other's state.
    							final AtomicBoolean outTimeFlag = new AtomicBoolean(false);
    							  // This map is used only for the log line below, and the request
    							  // body is built from the original array. Duplicate names
    							  // therefore collapse to the last value in the log only.
    							  final HashMap<String,String> map = new HashMap<String,String>(); 
    							 // A null parametersBody throws here, before either thread starts.
    							 for(int i=0;i<parametersBody.length;i++){ 
    							 map.put(parametersBody[i].getName(), parametersBody[i].getValue()); 
    							 } 
    							// 60秒后若请求仍未结束，则回调超时
    							new Thread(new Runnable() {   			
    		            			@Override  
    		          	            public void run() {
    		          	            	// Sleeps in one-second steps rather than once for 60 s, so
    		          	            	// it stops within about a second of the request finishing.
    		          	            	// An interrupt is printed and the count continues.
    		          	            	for (int n=0; n<60 ; n++) {
    		          	            		try {  
    		          	                        Thread.sleep(1000);  
    		          	                     } catch (InterruptedException e) {  
    		          	                    	 e.printStackTrace();
    		          	                      }
    		          	            		Tool.showLog("outTimeFlag" + n);
    				           	                if (outTimeFlag.get() == true) {
    				           	               		
    				           	                	break;
    				           	                }
    				           	                else {
    				           	                	// On the 60th tick (n == 59), about 60 s after
    				           	                	// start, the flag is set before onFail. A response
    				           	                	// that arrives later is then dropped by the worker's
    				           	                	// check.
    				           	                	if (n==59  && outTimeFlag.get()!=true) {
    				           	                		outTimeFlag.set(true);
    				           	                		Tool.showLog("outTimeFlag" + n);
    				           	                		sdk_ResponseListener.onFail("504", "网络连接超时，请检查网络");
    				           	                		Tool.showLog("outTimeFlag" + n +"网络连接超时，请检查网络");
    				           	                		break;
    				           	                	}
    				           	                }
    		          	            	}
    		          	            }            
    			                     }).start();
    			    				 Tool.showLog("url:"+url); 
    			    				 Tool.showLog("params:"+map.toString());    							
    						new Thread(new Runnable() {   			
    					            			@Override  
    					          	            public void run() {
    					          	      					
    					          	            	
    									  	        HttpClient client = new HttpClient();  
    									            PostMethod post = new PostMethod(url); 	
    									            // A connect timeout of 10 s is set, and read
    									            // timeouts are set both on the client (10 s) and on
    									            // the connection manager (60 s). A timeout surfaces
    									            // as an exception in the catch below.
    									            client.getParams().setParameter(  
    									            	                HttpMethodParams.SO_TIMEOUT, 10000);  
    									            client.getHttpConnectionManager().getParams()  
    									            	                .setConnectionTimeout(10000);// 设置连接超时  
    									            client.getHttpConnectionManager().getParams()  
    									            	                .setSoTimeout(60000);// 设置读取超时 
    									            // The array is sent as URL-encoded form fields,
    									            // which matches the Content-Type header set next.
    									            post.setRequestBody(parametersBody); 
    									            post.setRequestHeader("Content-Type",  
    									            	                "application/x-www-form-urlencoded; charset=UTF-8"); 
    									            post.setRequestHeader(  
    									            	                "User-Agent",  
    									            	                "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63");
    									           
    									            try {  
    									                // Blocks until the server answers or an exception is
    									                // thrown.
    									                int statusCode = client.executeMethod(post);
    									              // If the watchdog has already fired, the response is
    									              // ignored and no second callback is made.
    									              if(!outTimeFlag.get()){  
    									               
    									                if (statusCode==HttpStatus.SC_OK) {  
    									                	
    									                    InputStream in = post.getResponseBodyAsStream();  
    									                    // InputStreamReader here uses the platform default
    									                    // charset, not the UTF-8 named in the request
    									                    // header.
    									                    BufferedReader br = new BufferedReader(new  
    									                            InputStreamReader(in) );  
    									                    StringBuffer tempbf = new StringBuffer();  
    									                    String line;  
    									                    // readLine strips line terminators and nothing
    									                    // re-adds them, so a body "a\nb" reaches onSuccess
    									                    // as "ab".
    									                    while( (line = br.readLine())!=null ){  
    									                        tempbf.append(line);  
    									                    }  
    									                    String response = tempbf.toString(); 
    									                    Tool.showLog(response);
    									                    sdk_ResponseListener.onSuccess(response); 	
    								                        // The flag is set only after onSuccess returns, so
    								                        // the watchdog keeps counting while the callback
    								                        // runs.
    								                        outTimeFlag.set(true);
    												       
    									                }
    									                
    									                else{ 
    									                	Tool.showLog("取branchlist错误：fail错误代码"+statusCode); 
    									                // A non-200 status is passed on as the code string,
    									                // so 500 gives onFail("500", ...). The response body
    									                // is not read.
    									                sdk_ResponseListener.onFail(statusCode+"", "网络连接失败，请检查网络");
    	    									           
    							                        outTimeFlag.set(true);
    									                }
    									              } 
    									              
    									                
    									            }  
    									              catch (Exception e) {  
    									              	e.printStackTrace();
    									              	// getAndSet makes exactly one path claim the failure
    									              	// report. If the watchdog or the normal path has
    									              	// already set the flag, no further onFail is sent. A
    									              	// read or connect timeout is reported with the code
    									              	// "504", like the watchdog's own timeout.
    									              	if (!outTimeFlag.getAndSet(true)) {
    									              		sdk_ResponseListener.onFail("504", "网络连接失败，请检查网络");
    									              	}
    									              	
									              	
									    			}
    								          	            }        
    										         }).start();
    				
    							
		}
}
