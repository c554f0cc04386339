/*
 * Maps numeric error codes to coarse categories and builds labels and hashes from them. The static
 * block fills categoryByCode once: each category from 10000 down to 3000 gets an entry mapping to
 * itself, plus entries for the codes that belong to it. getCategory falls back to 1000 for unknown
 * codes, and the other methods build on getCategory.
 */
package app.store;

import android.text.TextUtils;

import app.util2.CodecUtils;
import vpn.helpers.VpnUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class ErrorCodes {
   public static HashMap<Integer, Integer> categoryByCode = new HashMap();

   public static ArrayList<Integer> getCodesByCategory(int category) {
      ArrayList list = new ArrayList();
      Set<Integer> keys = categoryByCode.keySet();

      // Every key is scanned, so a category's own self-entry is included. Category 7000 yields
      // 7000, -100, -97 and -98 in HashMap order, while 1000 yields an empty list even though
      // getCategory returns 1000 for unknown codes.
      for(int code : keys) {
         Integer cat = (Integer)categoryByCode.get(code);
         if (cat == category) {
            list.add(code);
         }
      }

      return list;
   }

   public static String getCategoryName(int code) {
      return VpnUtils.newBuilderWith("").append(getCategory(code)).toString();
   }

   public static String buildErrorTag(int code, String errorMessage) {
      // After the category name and a dash, an empty or null message adds an empty string; any
      // other message adds CodecUtils.encode of it.
      return VpnUtils.newBuilderWith("").append(getCategoryName(code)).append("-").append((CharSequence)(!TextUtils.isEmpty(errorMessage) ? CodecUtils.encode(errorMessage) : "")).toString();
   }

   public static int computeErrorHash(int code, String errorMessage) {
      // Adding an int to a String concatenates, so code -97 with message "timeout" hashes
      // "7000timeout", and a null message hashes "7000null".
      return (getCategory(code) + errorMessage).hashCode();
   }

   public static int getCategory(int code) {
      return categoryByCode.containsKey(code) ? (Integer)categoryByCode.get(code) : 1000;
   }

   static {
      Integer firstCategory = 10000;
      categoryByCode.put(firstCategory, firstCategory);
      categoryByCode.put(10008, firstCategory);
      HashMap map = categoryByCode;
      int category = 9000;
      map.put(category, category);
      categoryByCode.put(-3, category);
      map = categoryByCode;
      category = 8000;
      map.put(category, category);
      categoryByCode.put(-96, category);
      map = categoryByCode;
      category = 7000;
      map.put(category, category);
      categoryByCode.put(-100, category);
      categoryByCode.put(-97, category);
      categoryByCode.put(-98, category);
      map = categoryByCode;
      category = 6000;
      map.put(category, category);
      categoryByCode.put(-95, category);
      map = categoryByCode;
      category = 5000;
      map.put(category, category);
      categoryByCode.put(10012, category);
      categoryByCode.put(40001, category);
      categoryByCode.put(-103, category);
      categoryByCode.put(-101, category);
      categoryByCode.put(-102, category);
      map = categoryByCode;
      category = 4000;
      map.put(category, category);
      categoryByCode.put(-104, category);
      map = categoryByCode;
      category = 3000;
      map.put(category, category);
      categoryByCode.put(-105, category);
      categoryByCode.put(50001, category);
   }
}
