/*
 * Decodes the image at the uri string in the launching intent and shows it in the layout's image
 * view.
 */
package com.lanvirel.gardenphotoframe;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.FileNotFoundException;

/**
 * Shows the crop that ChooseActivity passes as a uri string under "crop_image_Uri".
 */
public class EditActivity extends AppCompatActivity {

    public ImageView imageView;
    /**
     * Stays null when the uri can't be opened or its content doesn't decode.
     */
    public Bitmap currentBitmap;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        imageView = findViewById(R.id.image);
        Uri imageUri = Uri.parse(getIntent().getStringExtra("crop_image_Uri"));
        try {
            currentBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            imageView.setImageBitmap(currentBitmap);
        } catch (FileNotFoundException e) {
            // A uri that can't be opened is only logged, so the activity stays open with an empty
            // image view.
            e.printStackTrace();
        }
    }
}
