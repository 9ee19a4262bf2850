/*
 * Reads files from the app's assets. One helper returns a text file as a single string with
 * comment lines dropped. Another checks that the asset root lists a properties file and then loads
 * it into a string map, and getProperties applies it to the developer config file. Failures show
 * up in the return value: null from the text reader, an empty map from the properties loader.
 */
package qld.android.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Assets {
    public static final String _FILE_PLUGIN_CONFIG="xy_plugin_config.xml";
    public static final String _FILE_DEVELOPER_CONFIG="xy_developer_config.properties";

    public static final String _APP_ID="XIYOUSDK_APPID";
    public static final String _APP_KEY="XIYOUSDK_APPKEY";
    public static final String _GAME_ENTRY="xiyou_game_entry";


    /**
     * Lines are joined with no separator, and any line whose first non-blank characters are // is
     * skipped; for example "  // note" is left out.
     */
    public static String assetFile2Str(Context c, String path) {
        InputStream in = null;
        try {
            in = c.getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String nextLine;
            StringBuilder body = new StringBuilder();
            do{
                nextLine=bufferedReader.readLine();
                if (nextLine != null && !nextLine.matches("^\\s*\\/\\/.*")) {
                    body.append(nextLine);
                }
            }while (nextLine != null);
            bufferedReader.close();
            in.close();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static Map<String,String> assetsLoad(Context context, String filename){
        HashMap<String,String> map=new HashMap<>();
        if(!exists(context,filename))
            return map;
        try {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(filename)) {
                properties.load(in);
            }
            // The raw Map cast copies every property key and value into the result.
            map = new HashMap<>((Map) properties);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return map;
    }

    /**
     * Looks only at the top level of assets, so a file in a subfolder is never found; an
     * IOException while listing counts as absent.
     */
    static boolean exists(Context context, String filename){
        try{
            String[] files=context.getAssets().list("");
            for(String f:files){
                if(f.equals(filename))
                    return true;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return false;
    }

    public static Map<String, String> getProperties(Context ctx) {
        return assetsLoad(ctx, _FILE_DEVELOPER_CONFIG);
    }
}
