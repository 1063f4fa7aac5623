package com.dalretor.elite;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Helpers.WorkTasksDBHelper;
import com.dalretor.elite.Images.ImagesActivity;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

/**
 * The start: sets the shared statics the other screens read, signs the technician in by user name
 * and opens the work tasks, or the images.
 */
public class MainActivity extends AppCompatActivity {

    public static String _username = "";
    public static WorkTasksDBHelper dbHelper;
    /**
     * The seed scripts are read through this while the database is first created, so it is set
     * before dbHelper opens the database.
     */
    public static AssetManager am;
    public static String _downloadDirectory;
    public static String _photoDirectory;
    /**
     * The application context, for Utilities: network state and the host address setting.
     */
    public static Context _context;

    private EditText etUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Sign In");

        _context = getApplicationContext();
        am = getAssets();
        if (dbHelper != null)
            dbHelper.close();
        dbHelper = new WorkTasksDBHelper(_context, null);
        // App storage that needs no permission, and that the camera and viewer apps can reach.
        _downloadDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        _photoDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();

        etUserName = findViewById(R.id.etUserName);
    }

    public void signIn(View view) {
        String username = etUserName.getText().toString().trim();
        if (username.length() == 0) {
            Toast.makeText(this, "Please enter your user name", Toast.LENGTH_SHORT).show();
            return;
        }
        _username = username;
        DBUtilities.addUser(username);
        startActivity(new Intent(this, WorkTasksActivity.class));
    }

    public void showImages(View view) {
        startActivity(new Intent(this, ImagesActivity.class));
    }
}
