/*
 * Hands out increasing ids for string callbacks and keeps each callback in a shared synchronized
 * map under its id.
 */
package sdk.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CallbackRegistry {
   public static AtomicLong idCounter = new AtomicLong(518630185893888L);
   public static Map<Long, StringCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

   public static long register(StringCallback cb) {
      if(cb == null) {
         // A null callback is not stored; the caller gets this fixed sentinel id instead.
         return -7396041530340802560L;
      } else {
         // incrementAndGet keeps ids unique across threads; the first id handed out is one above
         // the seed.
         long id = idCounter.incrementAndGet();
         callbacks.put(id, cb);
         return id;
      }
   }
}
