/*
 * Adapts a Flutter MethodChannel result to BiCallback: invoke replies with a map holding result 0
 * on success or 1 on failure, plus the message. For example, (false, "x") sends {result=1, msg=x}.
 */
package app.flutter;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.plugin.BiCallback;

public class ResultReply implements BiCallback<Boolean, String> {
   public final MethodChannel.Result result;

   public ResultReply(RouteChannel channel, MethodChannel.Result result) {
      this.result = result;
   }

   @Override
   public void invoke(Boolean success, String msg) {
      HashMap resultMap = new HashMap();
      int code;
      if (!success) {
         code = 1;
      } else {
         code = 0;
      }

      resultMap.put("result", code);
      resultMap.put("msg", msg);
      this.result.success(resultMap);
   }
}
