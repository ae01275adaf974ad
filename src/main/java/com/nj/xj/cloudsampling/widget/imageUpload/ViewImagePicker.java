/*
 * Provides a tappable image slot that lets the user take a photo or pick one from the gallery,
 * shrinks it into a fixed app file, and shows a preview with a delete button. Inflation wires up
 * the child image views and builds the chooser dialog; tapping the image opens it, and the photo
 * or camera button starts another activity with this view's id as the request code. The host
 * activity must pass its result to onActivityResult, which routes on selectType to the photo or
 * camera handler. Both call compressImage and then setImagePath, which decodes, rotates and
 * displays the picture and sets hasImage. The read-only flag stops the dialog buttons from
 * launching anything.
 */
package com.nj.xj.cloudsampling.widget.imageUpload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.util.ImageUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewImagePicker extends FrameLayout implements View.OnClickListener
{
    /**
     * getActivity reassigns this while unwrapping, so after that call it may point to a base
     * context rather than the one given to the constructor.
     */
    private Context context ;
    private ImageView imageView ;//显示的图片
    private ImageView deleteImageView ; //删除图片按钮
    private String imagePath ; //图片路径
    private boolean hasImage ; //是否有图片
    private SelectType selectType ;//选择照片
    /**
     * Target of the camera capture: set by showCameraApp and read back in onCameraResult, because
     * the camera writes the photo here through EXTRA_OUTPUT instead of returning it in the Intent.
     */
    private File file ;//保存图片
    private LinearLayout dialogView ;//图片选择对话框布局
    private PopupWindow popupWindow ;
    /**
     * Filled in by onLayout from the image view's size and used as the decode target in
     * setImagePath; both stay 0 until the first layout unless set through the setters.
     */
    private int imageViewWidth ;//获得layout的宽 px
    private int imageViewHeight ;//获得layout的高 px
    /**
     * Used only by compressImage's subsampling; the preview size comes from imageViewWidth and
     * imageViewHeight.
     */
    private int scaleWidth = 240 ;//缩放到指定宽度 px
    private int scaleHeight = 240 ;//缩放到指定高度 px
    private Boolean isReadOlny = false ;//是否只读
    private AlertDialog dialog ;
    /**
     * Request code handed to the permission check before the camera opens; the camera and gallery
     * launches themselves use getId() instead.
     */
    private Integer REQUEST_CAMEAR = 110002;  //调用相机
    public ViewImagePicker ( Context context )
    {
        super( context ) ;
        this.context = context ;
    }
    public ViewImagePicker ( Context context , AttributeSet attrs )
    {
        super( context , attrs ) ;
        this.context = context ;
    }
    public ViewImagePicker ( Context context , AttributeSet attrs , int defStyle )
    {
        super( context , attrs , defStyle ) ;
        this.context = context ;
    }
    /**
     * 设置缩放的尺寸 px
     *
     * @param scaleWidth
     * @param scaleHeight
     */
    public void setScale( int scaleWidth , int scaleHeight )
    {
        this.scaleWidth = scaleWidth ;
        this.scaleHeight = scaleHeight ;
    }
    /**
     * 是否有图片
     *
     * @return
     */
    public boolean hasImage ( )
    {
        return hasImage ;
    }
    /**
     * 获取图片路径
     *
     * @return
     */
    public String getImagePath ( )
    {
        return imagePath ;
    }
    /**
     * 设置图片路径
     *
     * @param path
     */
    public void setImagePath( String path )
    {
        // A missing file resets the picker to its empty state instead of throwing; a null path
        // would already throw inside new File.
        File dataFile = new File( path ) ;
        if ( !dataFile.exists( ) )
        {
            clearImagePicker( ) ;
            return;
        }
        Bitmap picBitmap ;
        // Decoding against the measured view size keeps the preview from being held at full
        // resolution; a null result also resets the picker.
        picBitmap = ImageUtils . getInstance( ) . decodeSampledBitmap( dataFile , imageViewWidth , imageViewHeight ) ;
        if ( picBitmap == null )
        {
            clearImagePicker( ) ;
            return;
        }
        // A positive degree from readPicDegree rotates the bitmap by that many degrees before
        // display; 0 leaves it as decoded.
        int degree = ImageUtils . getInstance( ) . readPicDegree( path ) ;
        if ( degree > 0 )
        {
            picBitmap = ImageUtils . getInstance( ) . rotateBitmap( degree , picBitmap ) ;
        }
        imageView.setImageBitmap( picBitmap ) ;
        // The path and hasImage change only after a successful decode, so a failed call never
        // leaves hasImage true with a stale path.
        imagePath = path ;
        hasImage = true ;
        deleteImageView.setVisibility( View . VISIBLE ) ;
    }
    /**
     * when activity call back must execute this method
     */
    public void onActivityResult( int requestCode , final int resultCode , Intent data )
    {
        // The request code must equal this view's id, which every launch passes, so results meant
        // for other views are ignored; a cancelled pick leaves the current image unchanged.
        if ( resultCode == Activity . RESULT_OK && requestCode == getId( ) )
        {
            if ( selectType == null )
            {
                // With no launch recorded, the result is handled as a camera capture, which reads
                // the file field.
                selectType = SelectType . CAMERA ;
            }
            switch ( selectType )
            {
                case CAMERA:
                    onCameraResult( data ) ;
                    break;
                case PHOTO:
                    onPhotoResult( data ) ;
                    break;
            }
        }
    }
    /**
     * select type
     */
    enum SelectType
    {
        /**
         * photo select, camera select
         */
        PHOTO , CAMERA ;
    }
    /**
     * photo select result
     *
     * @param intent data
     */
    @SuppressWarnings( "deprecation" )
    private void onPhotoResult( Intent intent )
    {
        Uri uri = intent.getData( ) ;
        String[ ] proj = { MediaStore . Images . Media . DATA } ;
        // Resolves the picked content Uri to a file path through the MediaStore DATA column; the
        // cursor is expected to hold at least one row, and the returned path is then decoded
        // straight from disk.
        Cursor actualimagecursor = ( ( Activity )context ) . managedQuery( uri , proj , null , null , null ) ;
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow( MediaStore . Images . Media . DATA ) ;
        actualimagecursor.moveToFirst( ) ;
        String img_path = actualimagecursor
                .getString( actual_image_column_index ) ;
        try
        {
            // A failure to decode or write the compressed copy shows a toast and resets the
            // picker.
            File newFile = compressImage( img_path ) ;
            String newPath = newFile.getPath( ) ;
            setImagePath( newPath ) ;
        }catch ( IOException e )
        {
            e.printStackTrace( ) ;
            Toast . makeText( context , "\u538b\u7f29\u56fe\u7247\u5931\u8d25" , Toast . LENGTH_SHORT ) . show( ) ;
            clearImagePicker( ) ;
        }
    }
    /**
     * camera select result
     *
     * @param data intent data
     */
    private void onCameraResult( Intent data )
    {
        try
        {
            // The Intent is not used: the photo is read from the file chosen in showCameraApp.
            File newFile = compressImage( file . getPath( ) ) ;
            String newPath = newFile . getPath( ) ;
            setImagePath( newPath ) ;
        }catch ( IOException e )
        {
            e.printStackTrace( ) ;
            Toast . makeText( context , "\u538b\u7f29\u56fe\u7247\u5931\u8d25" , Toast . LENGTH_SHORT ) . show( ) ;
            clearImagePicker( ) ;
        }
    }
    /**
     * 压缩图片 to scale or quality
     *
     * @param path
     * @return
     * @throws IOException
     */
    private File compressImage( String path ) throws IOException
    {
        // This first pass only reads the dimensions into options without decoding pixels, and the
        // scale computed below needs them before the real decode.
        BitmapFactory . Options options = new BitmapFactory . Options( ) ;
        options.inJustDecodeBounds = true ;
        BitmapFactory . decodeFile( path , options ) ;
        options.inJustDecodeBounds = false ;
        int originalWidth = options.outWidth ;
        int originalHeight = options.outHeight ;
        // Scales by the longer side. A 4000x3000 image with scaleWidth 240 gives 4000/240 = 16. A
        // square image scales by its height. The decoder rounds inSampleSize down to a power of two, so
        // 1000/240 = 4 stays 4 but 5 would act as 4.
        int scale = 1 ;
        if ( originalWidth > originalHeight )
        {
            if ( originalWidth > scaleWidth )
                scale = options.outWidth / scaleWidth ;
        }else
        {
            if ( originalHeight > scaleHeight )
                scale = options.outHeight / scaleHeight ;
        }
        scale = scale > 0 ? scale : 1 ;
        options.inSampleSize = scale ;
        // The second decode applies inSampleSize; a null result means the file is not a decodable
        // image, and it is turned into an IOException so callers take their failure branch.
        Bitmap newBit = BitmapFactory . decodeFile( path , options ) ;
        if ( newBit == null )
            throw new IOException( "decode failed" ) ;
        ByteArrayOutputStream baos = new ByteArrayOutputStream( ) ;
        // PNG is lossless, so compress ignores the quality of 100; the whole encoded image is
        // buffered in memory before anything is written.
        Bitmap . CompressFormat format = Bitmap.CompressFormat. PNG ;
        int quality = 100 ;
        newBit . compress( format , quality , baos ) ;
        String fileName = FileUtil.OfficialSealName ;
        // Every call writes to the same fixed name and directory that showCameraApp uses for
        // captures. A camera photo is therefore fully decoded above before this stream truncates
        // and overwrites it, and each new pick replaces the previous file.
        File file = new File( FileUtil.getOfficialSealPath( context ) , fileName ) ;
        FileOutputStream fos = new FileOutputStream( file ) ;
        try
        {
            baos.writeTo( fos ) ;
            baos.close( ) ;
        }finally
        {
            fos.close( ) ;
        }
        return file ;
    }
    @Override
    protected void onFinishInflate ( )
    {
        super . onFinishInflate( ) ;
        // The children are looked up here because they exist only once the layout XML has been
        // inflated; the delete button starts hidden until an image is set.
        imageView = ( ImageView ) findViewById( R . id . ImagePicker_ImageView ) ;
        deleteImageView = ( ImageView ) findViewById( R . id . ImagePicker_ImageDelete ) ;
        imageView . setOnClickListener( this ) ;
        deleteImageView . setOnClickListener( this ) ;
        deleteImageView . setVisibility( View . GONE ) ;
        // The chooser content is inflated once with no parent and reused for every dialog.
        dialogView = ( LinearLayout ) LayoutInflater . from( context ) . inflate( R.layout . image_picker_dialog_layout , null ) ;
        dialogView . findViewById( R . id . ImagePicker_PhotoBtn ) . setOnClickListener( this ) ;
        dialogView . findViewById( R . id . ImagePicker_CameraBtn ) . setOnClickListener( this ) ;
        dialogView . findViewById( R . id . ImagePicker_CancelBtn ) . setOnClickListener( this ) ;
    }
    @Override
    protected void onLayout ( boolean changed , int left , int top , int right , int bottom )
    {
        super . onLayout( changed , left , top , right , bottom ) ;
        // The image view's size is recorded on every layout pass for setImagePath to decode
        // against.
        imageViewWidth = imageView . getWidth( ) ;
        imageViewHeight = imageView . getHeight( ) ;
    }
    @Override
    public void onClick ( View v )
    {
        switch ( v . getId( ) )
        {
            case R . id . ImagePicker_CameraBtn:
                //拍照上传
                if ( !getReadOlny( ) )
                {
                    // When the permission is missing, the dialog just closes and this tap does not
                    // open the camera.
                    if ( !PermissionsUtil . hasCamearPermission( getActivity( ) , getREQUEST_CAMEAR( ) ) )   //判断权限
                    {
                        closeDialog( ) ;
                    }else
                        showCameraApp( ) ;
                    // Each branch breaks on its own, so this case never falls through into the
                    // cancel case.
                    break;
                }else
                {
                    closeDialog( ) ;
                    break;
                }
            case R . id . ImagePicker_CancelBtn:
                //取消上传
                closeDialog( ) ;
                break;
            case R . id . ImagePicker_ImageDelete:
                //删除按钮
                deleteImagePicker( ) ;
                break;
            // The dialog opens even in read-only mode; its photo and camera buttons then only
            // close it.
            case R.id . ImagePicker_ImageView:
                //图片点击事件，弹出对话框
                showImagePickerDialog( ) ;
                break;
            case R . id . ImagePicker_PhotoBtn:
                //打开相册
                if ( !getReadOlny( ) )
                {
                    showPhotoApp( ) ;
                    break;
                }else
                {
                    closeDialog( ) ;
                    break;
                }
        }
    }
    private void closeDialog ( )
    {
        if ( dialog != null )
        {
            dialog . dismiss( ) ;
            // Clearing the reference lets every button path call closeDialog, even when no dialog
            // is open, without dismissing the same dialog twice.
            dialog = null ;
        }
    }
    /**
     * 弹出图片选择dialog
     */
    private void showImagePickerDialog ( )
    {
        // The reused dialogView may still be attached to the previous dialog, and a view can have
        // only one parent, so it is detached before being set into the new dialog.
        ViewGroup parent = ( ViewGroup ) dialogView . getParent( ) ;
        if ( parent != null )
            parent . removeView( dialogView ) ;
        dialog = new AlertDialog . Builder( context ) . setTitle( "\u56fe\u7247\u9009\u62e9" ) . setView( dialogView )
                 . create( ) ;
        dialog . show( ) ;
    }
    /**
     * 选择相册
     */
    private void showPhotoApp ( )
    {
        // selectType is set before the launch so that onActivityResult reads the returned Uri
        // instead of the camera file.
        selectType = SelectType . PHOTO ;
        Intent openAlbumIntent = new Intent( Intent . ACTION_PICK ) ;
        openAlbumIntent . setType( "image/*" ) ;
        Intent wrapperIntent = Intent . createChooser( openAlbumIntent , "\u56fe\u7247\u9009\u62e9" ) ;
        ( ( Activity ) context ) . startActivityForResult( wrapperIntent , getId( ) ) ;
        closeDialog( ) ;
    }
    /**
     * 打开相机
     */
    public void showCameraApp ( )
    {
        // Without an SD card this stops with a toast and leaves the dialog open.
        if ( ! FileUtil.hasSDCard( context ) )
        {
            Toast . makeText( context , "\u8bf7\u63d2\u5165sd\u5361" , Toast . LENGTH_SHORT ) . show( ) ;
            return;
        }
        String fileName = FileUtil.OfficialSealName ;
        file = new File( FileUtil.getOfficialSealPath( context ) , fileName ) ;
        selectType = SelectType . CAMERA ;
        Intent openCameraIntent = new Intent( MediaStore . ACTION_IMAGE_CAPTURE ) ;
        Uri imageUri ;
        // Up to API 23 a plain file Uri is passed; from API 24 the system rejects file Uris sent
        // to other apps, so a FileProvider content Uri is used, and its authority must match the
        // provider declared for the app.
        if ( Build . VERSION . SDK_INT <= Build . VERSION_CODES . M )
        {
            imageUri = Uri . fromFile( file ) ;
        }else
        {
            imageUri = FileProvider . getUriForFile( context . getApplicationContext( ) , "com.nj.xj.cloudsampling.fileprovider" ,
                       file ) ;
            openCameraIntent . putExtra( MediaStore . EXTRA_VIDEO_QUALITY , getId( ) ) ;
        }
        // The camera saves the full-size photo into file, which onCameraResult later compresses.
        openCameraIntent . putExtra( MediaStore . EXTRA_OUTPUT , imageUri ) ;
        ( ( Activity ) context ) . startActivityForResult( openCameraIntent , getId( ) ) ;
        closeDialog( ) ;
    }
    /**
     * 初始化图片选择器
     */
    public void clearImagePicker ( )
    {
        // Resets only the display and flags and leaves the image file on disk, unlike
        // deleteImagePicker.
        hasImage = false ;
        imagePath = null ;
        imageView . setImageResource( R . mipmap . image_picker_add ) ;
        deleteImageView . setVisibility( View . GONE ) ;
    }
    /**
     * 删除图片选择器
     */
    public void deleteImagePicker ( )
    {
        // Removes the stored image file before resetting the display; the result of delete is not
        // checked.
        hasImage = false ;
        if ( imagePath != null )
        {
            File imgfile = new File( imagePath ) ;
            if ( imgfile.exists( ) )
                imgfile.delete( ) ;
        }
        imagePath = null ;
        imageView . setImageResource( R . mipmap . image_picker_add ) ;
        deleteImageView . setVisibility( View . GONE ) ;
    }
    public int getImageViewWidth ( )
    {
        return imageViewWidth ;
    }
    public void setImageViewWidth( int imageViewWidth )
    {
        this . imageViewWidth = imageViewWidth ;
    }
    public int getImageViewHeight ( )
    {
        return imageViewHeight ;
    }
    public void setImageViewHeight( int imageViewHeight )
    {
        this . imageViewHeight = imageViewHeight ;
    }
    public Boolean getReadOlny ( )
    {
        return isReadOlny ;
    }
    public void setReadOlny( Boolean readOlny )
    {
        isReadOlny = readOlny ;
    }
    // 获取Context 对应的Activity
    private Activity getActivity ( )
    {
        // Walks the chain of wrapped contexts until it finds an Activity, returning null if the
        // chain ends first, and reassigns the context field at each step.
        while ( context instanceof ContextWrapper )
        {
            if ( context instanceof Activity )
            {
                return (Activity) context;
            }
            context = ( ( ContextWrapper ) context ) . getBaseContext( ) ;
        }
        return null ;
    }
    public Integer getREQUEST_CAMEAR ( )
    {
        return REQUEST_CAMEAR ;
    }
    public void setREQUEST_CAMEAR( Integer REQUEST_CAMEAR )
    {
        this . REQUEST_CAMEAR = REQUEST_CAMEAR ;
    }
}
