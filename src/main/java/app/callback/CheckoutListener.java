/*
 * Declares three callbacks that carry string identifiers (sid, vid, user agent, abVids), with a
 * debug flag and token added on the first.
 */
package app.callback;

 public interface CheckoutListener {
     void onRemoteIdGet(
             boolean isDebug,
             String token,
             String sid,
             String vid,
             String osOrUa,
             String useragent,
             String abVids
     );

     void onIdLoaded(String sid, String vid, String useragent);

     void onAbVidsChange(String sid, String abVids);
}
