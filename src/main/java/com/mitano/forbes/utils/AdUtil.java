/*
 * Opens links in the system browser and resolves ad position ids for a channel. Each getter builds
 * a key from the channel name plus a fixed suffix, looks it up in the shared static map, and falls
 * back to the caller's id when the key is absent.
 */
package com.mitano.forbes.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.library.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AdUtil {

    /**
     * Shared static map from channel name plus suffix to position id. The getters only read it.
     */
    public static Map<String, Integer> adPositionMap = new HashMap<>();

    public static void jumpBrowser(Context context,String url){
        // A null context or an empty url does nothing. Otherwise the url is opened with
        // ACTION_VIEW.
        if(context != null && !StringUtil.isEmpty(url)){
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * 获取频道广告位id，没有时返回默认id
     * @param titleName 频道名
     * @param id 默认Id
     */
    public static int getPositionId(String titleName,int id){
        // Example: getPositionId("科技", 5) looks up "科技频道位" and returns its mapped id, or 5 when
        // that key is not in the map.
        return adPositionMap != null && adPositionMap.containsKey(titleName+"频道位")?adPositionMap.get(titleName+"频道位"):id;
    }

    /**
     * 获取频道顶部广告位id，没有时返回默认id
     * @param titleName 频道名
     * @param id 默认Id
     */
    public static int getTopPositionId(String titleName,int id){
        return adPositionMap != null && adPositionMap.containsKey(titleName+"频道顶部位")?adPositionMap.get(titleName+"频道顶部位"):id;
    }

    /**
     * 获取频道文章广告位id，没有时返回默认id
     * @param titleName 频道名
     * @param id 默认Id
     */
    public static int getArticlePositionId(String titleName,int id){
        return adPositionMap != null && adPositionMap.containsKey(titleName+"频道文章位")?adPositionMap.get(titleName+"频道文章位"):id;
    }

}
