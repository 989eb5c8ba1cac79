/*
 * Retrofit call that posts one fix as the request body, with the device's id as query parameter.
 */
package in.peltevo.interfaces;

import in.peltevo.models.LocationRealm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RequestInterface {

    /**
     * Sends one fix to the chosen server; url is "http://host:port/".
     */
    @POST
    Call<Void> sendLocation(@Url String url, @Query("id") String uniqueId, @Body LocationRealm location);
}
