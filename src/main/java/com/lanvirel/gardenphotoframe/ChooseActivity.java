/*
 * Lets the user take a photo or pick one from the gallery, crop it, and pass the crop on to
 * EditActivity. The camera and gallery buttons first need storage permission, then empty the
 * garden_Temp folder and start an activity for result. onActivityResult decodes the returned
 * image, scales it to fit the screen minus a 50dp band, and shows the crop panel. The Done button
 * writes the crop into garden_Temp as a PNG, adds it to MediaStore and starts EditActivity with
 * its file URI. pictureUri carries the camera output location across that round trip and is kept
 * in instance state.
 */
package com.lanvirel.gardenphotoframe;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.gallery.ScanCleanupListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChooseActivity extends AppCompatActivity {

    /**
     * Image buttons that each open an external web address; they play no part in the crop flow.
     */
    public ImageView blendoView;
    public ImageView fireTextView;
    public ImageView movieEffectView;
    public ImageView tattooView;

    /**
     * Crop widget in the crop panel, filled with currentBitmap by onActivityResult and read by the
     * Done button.
     */
    public CropImageView cropView;
    /**
     * Path of the PNG the Done button last wrote; scanSavedFile takes its file name from here.
     */
    public String tempPath;
    public File tempFile;
    public RelativeLayout cropLayout;
    /**
     * Decoded image after scaleBitmap, as shown in the crop view.
     */
    public Bitmap currentBitmap;
    public    ImageView     cameraView, galleryView;

    /**
     * Only read and reset by the rotate button; no shown code adds to it.
     */
    public int rotation;
    /**
     * Platform level read once, used to choose between the old and new camera paths.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;








    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);


        blendoView = findViewById(R.id.blendo);
        fireTextView = findViewById(R.id.fire_text);
        movieEffectView = findViewById(R.id.movie_effect);
        tattooView = findViewById(R.id.tatto);
        cameraView = findViewById(R.id.camera);
        galleryView = findViewById(R.id.gallery);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("AAAAAAAAAAAAAAAAAAAA  entered");
                //--------permission for immediate camera use--------//
                try {
                // Nothing starts unless both permissions are already held. Because &&
                // short-circuits, the read request is made only once write returns true. If a
                // dialog is shown, this tap does nothing and the user must tap again after
                // answering.
                if (requestWriteStorage(ChooseActivity.this, 51)&&requestReadStorage(ChooseActivity.this,1)){

                        // Up to API 19, Camera() sends no output extra, so the photo comes back
                        // through the result intent's data. Above that, openCamera has the camera
                        // write to a file whose URI is kept in pictureUri.
                        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                            System.out.println("AAAAAAAAAAAAAAAAAAAA  entered 1");
                            clearTempDirectory();
                            Camera(v);
                            // startActivityForResult returns at once, so this scan uses tempPath
                            // and tempFile as the last Done tap left them, not the new photo.
                            scanSavedFile(ChooseActivity.this,getApplicationContext(),tempPath,tempFile);
                        } else {
                            System.out.println("AAAAAAAAAAAAAAAAAAAA  entered 2");
                            //--------API 20 and above: capture into a file uri------//
                            clearTempDirectory();
                            openCamera(v);
                            scanSavedFile(ChooseActivity.this,getApplicationContext(),tempPath,tempFile);
                        }

                }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (requestWriteStorage(ChooseActivity.this,51)&&requestReadStorage(ChooseActivity.this,1)){


                            // Empties garden_Temp before the pick, as the camera path does, so old
                            // crops don't build up.
                            clearTempDirectory();
                            openGallery(v);
                        scanSavedFile(ChooseActivity.this,ChooseActivity.this,tempPath,tempFile);

                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        cropLayout = findViewById(R.id.Crop_Activity);
        // Hidden until onActivityResult has an image more than 10 pixels in each dimension.
        cropLayout.setVisibility(View.INVISIBLE);
        cropView = findViewById(R.id.CropImageView);

        // The free size and square buttons work as a toggle. The chosen one gets the blue
        // background and the other gets #00ffffff, whose zero alpha makes it transparent. Free
        // size is the default choice.
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));

            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                cropView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#03A9F4"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes rotation plus 90 to rotateImage. The check below sets rotation back to 0
                // once it equals 360.
                int rotatedDegree = rotation + 90;

                if (rotation == 360)
                    rotation = 0;

                cropView.rotateImage(rotatedDegree);

            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bitmap of the area inside the current crop window.
                final Bitmap croppedImage = cropView.getCroppedImage();
                Uri imageUri = null;
                {
                    // Deletes the files inside garden_Temp but keeps the folder, so the new crop
                    // is the only file left in it.
                    final File dir = new File(Environment.getExternalStorageDirectory() + "/" + "garden_Temp");

                    if (dir.isDirectory()) {
                        String[] children = dir.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }

                    if (croppedImage != null && !croppedImage.isRecycled()) {
                        FileOutputStream fo;
                        File dirs = new File(Environment.getExternalStorageDirectory() + "/" + "garden_Temp");
                        if (!dirs.exists())
                            dirs.mkdirs();
                        // The name is always temp_100.png, since "%s_%d" with "temp" and 100 gives
                        // "temp_100", so each crop replaces the last one.
                        tempFile = new File(dirs, String.format("%s_%d.png", "temp", 100));
                        tempPath = tempFile.getPath();


                        // An existing file is deleted and made again empty before the stream opens
                        // it.
                        if (tempFile.exists()) {
                            if (tempFile.delete()) {
                                try {
                                    tempFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Write and close errors are ignored; the steps below still run on a
                        // partly written or empty file.
                        try {
                            fo = new FileOutputStream(tempFile);
                            croppedImage.compress(Bitmap.CompressFormat.PNG, 100, fo);
                            fo.close();
                        } catch (final Exception e) {
                        }

                        // The DATA column carries the absolute path so the media store lists the
                        // PNG. The content URI that insert returns is not kept; EditActivity gets
                        // the file URI built just above.
                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Images.Media.TITLE, "temp");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());

                        imageUri = Uri.fromFile(tempFile.getAbsoluteFile());

                        ContentResolver contentResolver = ChooseActivity.this.getContentResolver();
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }


                // Starts EditActivity only while this app's task is on top, passing the crop as a
                // string extra named crop_image_Uri.
                if(!isOtherAppInForeground(ChooseActivity.this))
                {
                    Intent editIntent = new Intent(ChooseActivity.this, EditActivity.class);
                    editIntent.putExtra("crop_image_Uri", imageUri.toString());
                    startActivity(editIntent);

                }

                // Hides the crop panel and puts the crop window back to free size at a 5:5 ratio,
                // ready for the next image.
                cropLayout.setVisibility(View.INVISIBLE);
                cropView.setAspectRatio(5, 5);
                cropView.setFixedAspectRatio(false);
            }

        });

        // Opens a fixed web address with ACTION_VIEW, so any app that handles it can show it. The
        // next three buttons work the same way with their own addresses.
        blendoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.blendmephotoeditor&hl=en_IN"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.blendmephotoeditor&hl=en_IN"));
                    startActivity(intent);
                }
            }
        });

        fireTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.firetext&hl=en_IN"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.firetext&hl=en_IN"));
                    startActivity(intent);
                }
            }
        });

        movieEffectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.movieeffect&hl=en_IN"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.movieeffect&hl=en_IN"));
                    startActivity(intent);
                }
            }
        });

        tattooView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.tattooeditor&hl=en_IN"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.tattooeditor&hl=en_IN"));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Capture without EXTRA_OUTPUT, so the camera app returns the image through the result intent,
     * which onActivityResult reads on API 19 and below. Does nothing if another app is in front.
     * Request code 1888 ties the result to the camera branch.
     */
    public void Camera(View v) {
        if(isOtherAppInForeground(ChooseActivity.this))
        {
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }

    /**
     * Reads the top activity of the first running task and compares its package with this app's.
     * Any exception, including a missing task list, gives false. From API 21 the platform limits
     * getRunningTasks to the caller's own tasks for ordinary apps, so there the answer is usually
     * false.
     */
    public boolean isOtherAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (!componentInfo.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }



    /***
     * Saved Photo Temp Directory Clear
     */
    public void clearTempDirectory() {

        // The same garden_Temp folder that the Done button writes into.
        final File dir = new File(Environment.getExternalStorageDirectory() + "/" + "garden_Temp");

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        // File.delete removes a folder only when it is empty, so a subfolder left in it keeps the
        // folder in place.
        dir.delete();
    }



    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new file, so the full photo is written
     * there and found later through pictureUri rather than through the result intent.
     */
    public void openCamera(View v) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File folder;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            folder = new File(Environment.getExternalStorageDirectory(), "photoedit/Image/" + File.separator + fileName + ".jpeg");

        } else {
            folder = new File(getCacheDir(), "photoedit/Image/" + File.separator + fileName + ".jpeg");
        }


        // File at the root of external storage named after the current millisecond count, such as
        // 1234.jpeg, so each capture gets a new name.
        File fnew = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(fnew));

            // Kept in a field because the result intent need not carry the output location;
            // onSaveInstanceState keeps it if the activity is rebuilt while the camera is open.
            pictureUri = Uri.parse("file://" + Uri.fromFile(fnew));

            startActivityForResult(intent, 1888);


    }


    //-----gallery intent----//
    public void openGallery(View v) {

        // Like Camera(), does nothing if another app's activity is on top.
        if(isOtherAppInForeground(ChooseActivity.this))
        {
            return;
        }

        // Pick request for any image type, started with request code 20, which the gallery branch
        // of onActivityResult matches.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setDataAndType(Uri.parse(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(photoPickerIntent, 20);
    }



    public Uri pictureUri = null;


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Brings back the camera output URI that onSaveInstanceState stored under picUri.
        pictureUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the pending camera output URI so a rebuilt activity can still open the captured
        // file.
        outState.putParcelable("picUri", pictureUri);
    }




    /**
     * Returns true when the permission is held, or below API 23 where it is granted at install.
     * Otherwise it asks and returns false, since the answer arrives later.
     */
    public static boolean requestWriteStorage(ChooseActivity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            activity.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        else return true;

        return false;
    }

    /**
     * Same contract as requestWriteStorage, for read access. True means the permission is held
     * now; false means a request was sent.
     */
    public static boolean requestReadStorage(ChooseActivity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            activity.requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        else return true;

        return false;
    }


    /**
     * Asks the media scanner to scan a file of the same name inside garden_Temp.
     * ScanCleanupListener receives the activity, context and file when the scan finishes. filePath
     * must not be null, since substring runs before the try.
     */
    public static void scanSavedFile(ChooseActivity activity, final Context context, String filePath, final File fileToScan) {
        // Keeps the text after the last slash, so "/a/garden_Temp/temp_100.png" gives
        // "temp_100.png". With no slash, lastIndexOf gives -1 and the whole string is kept.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);


        Log.i("fpath",fileName);


        try {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{Environment.getExternalStorageDirectory() + "/" + "garden_Temp" + "/" + fileName}, null,
                    new ScanCleanupListener(activity, context, fileToScan));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fits the bitmap inside width by height while keeping its aspect ratio, scaling up as well as
     * down. A null bitmap closes the activity and returns null. The bitmap is copied through
     * createScaledBitmap even when no scaling is needed.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, final int width, final int height) {
        if (bitmap == null) {
            finish();
            return null;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        if (bmpHeight != height || bmpWidth != width) {
            //scale
            float scaleWidth = width * 1.0f / bmpWidth;
            float scaleHeight = height * 1.0f / bmpHeight;
            // The smaller factor wins so both sides fit. Fitting 4000x3000 into 1080x1850 gives
            // factors 0.27 and about 0.62; 0.27 is chosen, giving 1080x810.
            float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            bmpHeight = (int) (bmpHeight * scale);
            bmpWidth = (int) (bmpWidth * scale);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results arrive under 1888 and gallery results under 20. Each branch decodes a
        // stream, scales it to the screen, and shows the crop panel only when the result is more
        // than 10 pixels on each side.
        if (requestCode == 1888 && resultCode == ChooseActivity.RESULT_OK) {
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                // Old path: the image URI comes from the result intent, since Camera() gave no
                // output file.
                Uri picUri = data.getData();
                InputStream picStream = null;
                try {
                    if (picUri != null)
                        picStream = getContentResolver().openInputStream(picUri);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                currentBitmap = BitmapFactory.decodeStream(picStream);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // 50dp converted to pixels and taken from the height. At density 3 that is 150
                // pixels, so a 2000-pixel-tall screen leaves 1850 for the image.
                int toolbar = (int) (50 * getResources().getDisplayMetrics().density);
                currentBitmap = scaleBitmap(currentBitmap, width, height - toolbar);

                // A null bitmap, from a failed decode or from scaleBitmap finishing the activity,
                // leaves the panel hidden. So do images of 10 pixels or less on a side.
                if (currentBitmap != null && currentBitmap.getWidth()>10 && currentBitmap.getHeight()>10) {

                    cropLayout.setVisibility(View.VISIBLE);

                    // The crop view is sized to the scaled bitmap so the image fills it exactly.
                    cropView.getLayoutParams().width = currentBitmap.getWidth();
                    cropView.getLayoutParams().height = currentBitmap.getHeight();

                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                    cropView.setImageBitmap(currentBitmap);
                    // Each new image starts in free size mode, with the toggle colors set to
                    // match.
                    cropView.setAspectRatio(5, 5);
                    cropView.setFixedAspectRatio(false);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));

                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (requestCode == 1888 && resultCode == ChooseActivity.RESULT_OK) {

                    InputStream picStream = null;
                    try {
                        // Reads the file the camera wrote to the location openCamera stored in
                        // pictureUri.
                        picStream = getContentResolver().openInputStream(pictureUri);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    currentBitmap = BitmapFactory.decodeStream(picStream);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    int toolbar = (int) (50 * getResources().getDisplayMetrics().density);
                    currentBitmap = scaleBitmap(currentBitmap, width, height - toolbar);

                    if (currentBitmap != null && currentBitmap.getWidth()>10 && currentBitmap.getHeight()>10) {
                        cropLayout.setVisibility(View.VISIBLE);

                        cropView.getLayoutParams().width = currentBitmap.getWidth();
                        cropView.getLayoutParams().height = currentBitmap.getHeight();

                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                        cropView.setImageBitmap(currentBitmap);
                        cropView.setAspectRatio(5, 5);
                        cropView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
                    }
                }
            }
        }

        // Gallery pick: the chosen image's URI comes from the result intent's data.
        if (requestCode == 20 && resultCode == ChooseActivity.RESULT_OK) {


            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream picStream = null;
                    try {
                        picStream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                    }
                    currentBitmap = BitmapFactory.decodeStream(picStream);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    int toolbar = (int) (50 * getResources().getDisplayMetrics().density);
                    currentBitmap = scaleBitmap(currentBitmap, width, height - toolbar);

                    if (currentBitmap != null && currentBitmap.getWidth()>10 && currentBitmap.getHeight()>10) {
                        cropLayout.setVisibility(View.VISIBLE);

                        cropView.getLayoutParams().width = currentBitmap.getWidth();
                        cropView.getLayoutParams().height = currentBitmap.getHeight();

                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                        cropView.setImageBitmap(currentBitmap);
                        cropView.setAspectRatio(5, 5);
                        cropView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#03A9F4"));
                    } else if (currentBitmap == null) {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while decoding or showing the picked image gets the same
                    // message.
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }



}
