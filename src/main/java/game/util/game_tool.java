package game.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class game_tool
{
	static final String TAG = "DATA_TOOL";

    public static final String DATA_FOLDER = "/data/data"+ File.separator;

    public static final String GAME_ZIP = "data.zip";

    /**
     * Unpacks the bundled data.zip asset into packagePath. The asset stream is passed to unzip,
     * and closed here whether unzip ends or fails.
     */
    public static void installGame(Context context, File packagePath)
            throws IOException
    {

        Log.d(TAG, "Installing game "+ GAME_ZIP +" in "+ packagePath);

        InputStream is = context.getAssets().open(GAME_ZIP);
        try {
            unzip(is,packagePath);
        } finally {
            is.close();
        }
    }

    public static void sleep( long time ){
        try{
            // An interrupt cuts the sleep short and is swallowed; the interrupt flag is not
            // restored.
            Thread.sleep( time );
        }catch( Exception e ){
            return;
        }
    }



    public static void unzip(InputStream is, File packagePath)
            throws IOException
    {
        // The destination must already exist as a directory; it is not created here.
        if (!packagePath.isDirectory())
        {
            // Doesn't exist or is a file, raise exception
            throw new IOException("Invalid Unzip destination "+ packagePath);
        }

        // A buffer for reading/writing files
        byte[] buffer=new byte[5120];
        // Read the stream as a zip archive
        ZipInputStream zin=new ZipInputStream(new BufferedInputStream(is,5120));
        ZipEntry ze=null;
        // While there are entries in the .zip file
        while ((ze=zin.getNextEntry())!=null)
        {

            // Build the destination path for this entry
            File destFile=new File(packagePath.getAbsolutePath()+ File.separator +ze.getName());
            Log.d(TAG,"Installing file "+ packagePath.getAbsolutePath()+ File.separator +ze.getName());
            if (ze.isDirectory())
            {
                // If it's a Directory, see if it exists
                // if not, create it and its parents
                if (!destFile.isDirectory())
                    destFile.mkdirs();
            }
            else
            {
                // verify the destination file parent exists
                final File parentDestFile = destFile.getParentFile();
                // Archives may omit directory entries, so the parent is created before each file
                // is written.
                if (parentDestFile != null && !parentDestFile.isDirectory())
                {
                    // the file's parent directory doesn't exist,
                    //  so create it and its parents
                    parentDestFile.mkdirs();
                }
                // Truncates any existing file of the same name.
                FileOutputStream fout=new FileOutputStream(destFile,false);
                BufferedOutputStream bufout=new BufferedOutputStream(fout,5120);

                // While there is data to be read in
                try
                {
                    int c;
                    while ((c=zin.read(buffer, 0, 5120))!=-1)
                    {
                        bufout.write(buffer, 0, c);
                    }
                    zin.closeEntry();
                }
                finally
                {
                    // Runs even when a read fails, so a partial file is flushed and closed. An
                    // exception still leaves zin open, since it is only closed after the loop.
                    bufout.flush();
                    bufout.close();
                }
            }
        }
        // Close the .zip file
        zin.close();

    }
}
