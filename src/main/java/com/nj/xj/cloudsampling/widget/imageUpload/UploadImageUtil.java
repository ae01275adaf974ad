/*
 * Uploads one file to an HTTP endpoint as a multipart/form-data POST on a background thread,
 * reporting progress and the outcome through a listener; a separate blocking helper downloads and
 * decodes an image. Callers get the shared instance, set the listener and optional timeouts, then
 * call uploadFile. A String path is turned into a File, checked for existence and handed to a new
 * thread running toUploadFile. That method writes the text fields, then the file part, then the
 * closing boundary, reads the reply and maps it to one of four result codes through sendMessage.
 * The listener, the timeouts and the static last-request duration are shared by every caller of
 * the single instance.
 */
package com.nj.xj.cloudsampling.widget.imageUpload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The four public codes reach onUploadDone as follows: 1 for a 200 reply taken as success; 2 when
 * the file is null, absent or its path cannot be turned into a File; 3 for a non-200 status or a
 * URL or I/O error; 4 for a 200 JSON reply that says failure or cannot be parsed.
 */
public class UploadImageUtil
{
    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /**
     * 文件不存在
     */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /**
     * 服务器出错
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    /**
     * 上传失败
     */
    public static final int UPLOAD_ERROR_CODE = 4;
    protected static final int WHAT_TO_UPLOAD = 1;
    protected static final int WHAT_UPLOAD_DONE = 2;
    private static final String TAG = "UploadUtil";
    /**
     * Generated once when the class loads, so every upload in the process uses the same boundary;
     * the value in the Content-Type header must match the one written before each part and in the
     * closing line, or the server cannot split the body.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
    private static final String CHARSET = "utf-8"; // 设置编码
    private static UploadImageUtil uploadUtil;
    /**
     * Seconds between the start of the most recent upload and its response code. It is reset to 0
     * at the start of each upload, so it stays 0 if that upload fails before a status arrives;
     * being static, parallel uploads overwrite each other's value.
     */
    private static int requestTime = 0;
    /**
     * Both timeouts are in milliseconds (60000 = 60 s) and are read when toUploadFile opens the
     * connection, so a change applies only to uploads started afterwards.
     */
    private int readTimeOut = 1000 * 60;
    private int connectTimeout = 1000 * 60; // 超时时间
    /**
     * 单个文件上传进度接口
     */
    private OnUploadProcessListener onUploadProcessListener; 
    /**
     * 私有化构造方法
     */
    private UploadImageUtil() {
    }
    /**
     * 获取单例
     * @return
     */
    public static UploadImageUtil getInstance() {
        // Creates the instance on first use; later calls return the same object with whatever
        // listener and timeouts were set before.
        if ( UploadImageUtil . uploadUtil == null )
        {
            UploadImageUtil . uploadUtil = new UploadImageUtil( ) ;
        }
        return UploadImageUtil . uploadUtil ;
    }
    /**
     * 上传文件
     * @param filePath
     * @param fileKey
     * @param RequestURL
     * @param param
     */
    public void uploadFile( String filePath , final String fileKey , final String RequestURL , Map<String , String>
param , Boolean isReturnJson )
    {
        // A null path is reported as code 2 through the listener rather than thrown, so the
        // listener must already be set.
        if ( filePath == null )
        {
            sendMessage( UploadImageUtil . UPLOAD_FILE_NOT_EXISTS_CODE , "\u6587\u4ef6\u4e0d\u5b58\u5728" ) ;
            return;
        }
        try
        {
            File file = new File( filePath ) ;
            // The File overload does its own existence check and starts the worker thread, so this
            // returns before any bytes are sent.
            uploadFile( file , fileKey , RequestURL , param , isReturnJson ) ;
        }catch ( Exception e )
        {
            sendMessage( UploadImageUtil . UPLOAD_FILE_NOT_EXISTS_CODE , "\u6587\u4ef6\u4e0d\u5b58\u5728" ) ;
            e.printStackTrace();
        }
    }
    /**
     * 上传文件
     * @param file 需要上传的文件
     * @param fileKey 
     * @param RequestURL
     * @param param
     */
    public void uploadFile(final File file , final String fileKey , final String RequestURL , final Map<String , String>
param , final Boolean isReturnJson )
    {
        // This failure is reported on the caller's thread, while every outcome past this check is
        // reported from the worker thread.
        if ( file == null || !file.exists() )
        {
            sendMessage( UploadImageUtil . UPLOAD_FILE_NOT_EXISTS_CODE , "\u6587\u4ef6\u4e0d\u5b58\u5728" ) ;
            return;
        }
        Log.i( UploadImageUtil . TAG , "\u8bf7\u6c42\u7684URL=" + RequestURL ) ;
        Log.i( UploadImageUtil . TAG , "\u8bf7\u6c42\u7684fileName=" + file.getName( ) ) ;
        Log.i( UploadImageUtil . TAG , "\u8bf7\u6c42\u7684fileKey=" + fileKey ) ;
        // Each call gets its own thread with no queue or limit, so two calls upload in parallel
        // and report to the same listener.
        new Thread( new Runnable( )
        {
            @Override
            public void run ( )
            {
                toUploadFile( file , fileKey , RequestURL , param , isReturnJson ) ;
            }
        } ).start( ) ;
    }
    /**
     * 上传文件
     * @param file
     * @param fileKey
     * @param RequestURL
     * @param param
     */
    private void toUploadFile( File file , String fileKey , String RequestURL , Map<String , String> param , Boolean
isReturnJson )
    {
        // The static field is cleared while the local of the same name holds the start timestamp
        // in milliseconds for the duration computed after the response.
        UploadImageUtil . requestTime = 0 ;
        long requestTime = System.currentTimeMillis( ) ;
        long responseTime = 0 ;
        HttpURLConnection conn = null ;
        try
        {
            URL url = new URL( RequestURL ) ;
            conn = ( HttpURLConnection ) url.openConnection( ) ;
            conn.setReadTimeout( readTimeOut ) ;
            conn.setConnectTimeout( connectTimeout ) ;
            conn.setDoInput( true ) ; // 允许输入流
            conn.setDoOutput( true ) ; // 允许输出流
            conn.setUseCaches( false ) ; // 不允许使用缓存
            conn.setRequestMethod( "POST" ) ; // 请求方式
            conn.setRequestProperty( "Charset" , CHARSET ) ; // 设置编码
            conn.setRequestProperty( "connection" , "keep-alive" ) ;
            conn.setRequestProperty( "user-agent" , "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)" ) ;
            conn.setRequestProperty( "Content-Type" , CONTENT_TYPE + ";boundary=" + BOUNDARY ) ;
            /** * 当文件不为空，把文件包装并且上传 */
            DataOutputStream dos = new DataOutputStream( conn.getOutputStream( ) ) ;
            //参数
            if ( param != null && param.size( ) > 0 )
            {
                // Each entry becomes one text part: key id with value 7 is written as --BOUNDARY
                // CRLF, Content-Disposition: form-data; name="id" CRLF, a blank CRLF, then 7 CRLF.
                // Keys and values are not escaped and are encoded by getBytes() in the platform
                // default charset.
                Iterator<String> it = param.keySet( ).iterator( ) ;
                while ( it.hasNext( ) )
                {
                    StringBuffer sb = new StringBuffer( ) ;
                    String key = it.next( ) ;
                    String value = param.get( key ) ;
                    sb.append( PREFIX ).append( BOUNDARY ).append( LINE_END )
                            .append( "Content-Disposition: form-data; name=\"" ).append( key ).append( "\"" ).append(
LINE_END )
                            .append( LINE_END ).append( value ).append( LINE_END ) ;
                    Log.i( UploadImageUtil . TAG , key + "=" + sb.toString( ) + "##" ) ;
                    dos.write( sb.toString().getBytes( ) ) ;
                }
            }
            // The file part uses the same layout, with the field name from fileKey and the
            // filename from the File; its fixed image/pjpeg type is sent whatever the file holds.
            StringBuffer sb = new StringBuffer( ) ;
            sb.append( PREFIX ).append( BOUNDARY ).append( LINE_END ) ;
            /** * 这里重点注意： * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 * filename是文件的名字，包含后缀名的 比如:abc.png */
            sb.append( "Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName( )
+ "\"" + LINE_END ) ;
            sb.append( "Content-Type:image/pjpeg" + LINE_END ) ; // 这里配置的Content-type很重要的 ，用于服务器端辨别文件的类型的
            sb.append( LINE_END ) ;
            Log.i( UploadImageUtil . TAG , file.getName( ) + "=" + sb.toString( ) + "##" ) ;
            dos.write( sb.toString( ) .getBytes( ) ) ;
            InputStream is = new FileInputStream( file ) ;
            try
            {
            // The listener gets the size first, cast to int, then the running total after each
            // chunk of at most 1024 bytes: a 2500-byte file reports 1024, 2048, then 2500.
            onUploadProcessListener.initUpload( ( int ) file.length( ) ) ;
            byte [ ] bytes = new byte [ 1024 ] ;
            int len = 0 ;
            int curLen = 0 ;
            while ( ( len = is.read( bytes ) ) != -1 )
            {
                curLen += len ;
                dos.write( bytes , 0 , len ) ;
                onUploadProcessListener.onUploadProcess( curLen ) ;
            }
            } finally
            {
                // The file stream is closed even if a write or a listener call throws; the
                // exception still reaches the outer handlers.
                is.close( ) ;
            }
            // The CRLF ends the file data and the boundary with a trailing -- marks the end of the
            // multipart body; without it the server sees an unterminated body.
            dos.write( LINE_END.getBytes( ) ) ;
            byte [ ] end_data = ( PREFIX + BOUNDARY + PREFIX + LINE_END ) .getBytes( ) ;
            dos.write( end_data ) ;
            dos.flush( ) ;
            dos.close( ) ;
            /** * 获取响应码 200=成功 当响应成功，获取响应的流 */
            int res = conn.getResponseCode( ) ;
            responseTime = System.currentTimeMillis( ) ;
            UploadImageUtil . requestTime = ( int ) ( ( responseTime - requestTime ) / 1000 ) ;
            Log.e( UploadImageUtil . TAG , "response code:" + res ) ;
            if ( res == HttpURLConnection.HTTP_OK )
            {
                InputStreamReader input = new InputStreamReader( conn.getInputStream( ) , "UTF-8" ) ;
                StringBuffer sb1 = new StringBuffer( ) ;
                int ss ;
                // The response is read as UTF-8 text, one char at a time.
                while ( ( ss = input.read( ) ) != -1 )
                {
                    sb1.append( ( char ) ss ) ;
                }
                input.close( ) ;
                //得到服务器端传递的值，返回值
                String result = sb1.toString( ) ;
                Log.e( UploadImageUtil . TAG , "request success" ) ;
                // isReturnJson is unboxed here and must not be null. A JSON reply must carry a
                // boolean "success" and a string "msg". If either is missing or the body isn't
                // JSON, the exception is caught below and reported as UPLOAD_ERROR_CODE.
                if ( isReturnJson )   //如果服务器端传递的返回值为json
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject( result ) ;
                        Boolean isSuccess = jsonObject.getBoolean( "success" ) ;
                        String msg = jsonObject.getString( "msg" ) ;
                        if ( isSuccess )
                        {
                            Log.e( UploadImageUtil . TAG , "result : " + result ) ;
                            sendMessage( UploadImageUtil . UPLOAD_SUCCESS_CODE , "\u4e0a\u4f20\u7ed3\u679c\uff1a\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01" + msg ) ;
                        }else
                        {
                            Log.e( UploadImageUtil . TAG , "result : " + msg ) ;
                            sendMessage( UploadImageUtil . UPLOAD_ERROR_CODE , "\u4e0a\u4f20\u7ed3\u679c\uff1a\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" ) ;
                        }
                    } catch ( Exception e )
                    {
                        sendMessage( UploadImageUtil . UPLOAD_ERROR_CODE , "\u4e0a\u4f20\u7ed3\u679c\uff1a\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" ) ;
                        e.printStackTrace( ) ;
                    }
                }else   //返回值为普通的string
                {
                    // With a plain-text reply any 200 response counts as success, and the body is
                    // appended to the message.
                    Log.e( UploadImageUtil . TAG , "result : " + result ) ;
                    sendMessage( UploadImageUtil . UPLOAD_SUCCESS_CODE , "\u4e0a\u4f20\u7ed3\u679c\uff1a\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01" + result ) ;
                }
            } else
            {
                Log.e( UploadImageUtil . TAG , "request error" ) ;
                // Any status other than 200 is reported as code 3 with the numeric status appended
                // to the message.
                sendMessage( UploadImageUtil . UPLOAD_SERVER_ERROR_CODE , "\u4e0a\u4f20\u5931\u8d25\uff1acode=" + res ) ;
            }
        } catch ( MalformedURLException e )
        {
            // MalformedURLException must be caught before IOException, its superclass, or the
            // later clause would be unreachable and rejected by the compiler; both report code 3
            // with the exception's message.
            sendMessage( UploadImageUtil . UPLOAD_SERVER_ERROR_CODE , "\u4e0a\u4f20\u5931\u8d25\uff1aerror=" + e.getMessage( ) ) ;
            e.printStackTrace( ) ;
        } catch ( IOException e )
        {
            sendMessage( UploadImageUtil . UPLOAD_SERVER_ERROR_CODE , "\u4e0a\u4f20\u5931\u8d25\uff1aerror=" + e.getMessage( ) ) ;
            e.printStackTrace( ) ;
        } finally
        {
            if ( conn != null )
            {
                // The connection is released on every path, including after a caught exception.
                conn.disconnect( ) ;
            }
        }
    }
    /**
     * 发送上传结果
     * @param responseCode
     * @param responseMessage
     */
    private void sendMessage( int responseCode , String responseMessage )
    {
        // Every result passes through here on whichever thread produced it; a listener must be set
        // before any upload, since it is dereferenced unconditionally.
        onUploadProcessListener.onUploadDone( responseCode , responseMessage ) ;
    }
    public interface uploadProcessListener
    {
    }
    /**
     * 上传回调，用于通知上传进度和结果
     */
    public interface OnUploadProcessListener
    {
        /**
         * 上传响应
         *
         * @param responseCode
         * @param message
         */
        void onUploadDone( int responseCode , String message ) ;
        /**
         * 上传进度
         *
         * @param uploadSize
         */
        void onUploadProcess( int uploadSize ) ;
        /**
         * 准备上传
         *
         * @param fileSize
         */
        void initUpload( int fileSize ) ;
    }
    /**
     * Replaces the one listener used by all uploads; an upload already running reads the field on
     * each call, so it reports the rest of its progress to the new listener.
     */
    public void setOnUploadProcessListener( OnUploadProcessListener onUploadProcessListener )
    {
        this.onUploadProcessListener = onUploadProcessListener ;
    }
    public int getReadTimeOut ( )
    {
        return readTimeOut ;
    }
    public void setReadTimeOut( int readTimeOut )
    {
        this.readTimeOut = readTimeOut ;
    }
    public int getConnectTimeout ( )
    {
        return connectTimeout ;
    }
    public void setConnectTimeout( int connectTimeout )
    {
        this.connectTimeout = connectTimeout ;
    }
    /**
     * Returns the duration in seconds of the most recent upload that got a response, or 0 while
     * one is in progress or after one failed before responding.
     */
    public static int getRequestTime ( )
    {
        return requestTime ;
    }
	/**
	 * 获取网络图片
	 *
	 * @param imageurl 网络图片路径
	 * @return Bitmap
	 */
	@SuppressWarnings( "deprecation" )
	public static Bitmap GetImageInputStream( String imageurl )
	{
		// Downloads and decodes synchronously on the calling thread. Any exception, including a
		// failed connection or an error status that makes getInputStream throw, is printed and
		// yields null, as does data BitmapFactory cannot decode.
		HttpURLConnection httpUrlConnection = null ;
		Bitmap responseContent = null ;
		try
		{
			URL url = new URL( imageurl ) ;
			httpUrlConnection = ( HttpURLConnection ) url.openConnection( ) ;
			// 创建网络连接对象
			httpUrlConnection.setConnectTimeout( 12000 ) ;  //设置网络连接超时的时间为12秒
			// Only the connect timeout is set, so reading uses HttpURLConnection's default read
			// timeout of zero, which waits indefinitely.
			httpUrlConnection.setDoInput( true ) ;  //设置网络连接对象可以读取数据
			httpUrlConnection.setUseCaches( false ) ;
			InputStream is = null ;
			is = httpUrlConnection.getInputStream( ) ;  //获取从服务器请求到的图片的数据
			responseContent = BitmapFactory.decodeStream( is ) ;
			// The stream is closed only on success; after an exception, the disconnect in finally
			// releases the connection.
			is.close( ) ;  //关闭网络连接流
		}catch ( Exception e )
		{
			e.printStackTrace( ) ;
		} finally
		{
			if ( httpUrlConnection != null )
			{
				httpUrlConnection.disconnect( ) ;
			}
		}
		return responseContent ;
	}
}
