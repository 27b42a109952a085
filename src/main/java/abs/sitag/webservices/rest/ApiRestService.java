/*
 * Retrofit interface: testConnection reads plain text, and the other two POST a JSON request and
 * read a JSON reply.
 */
package abs.sitag.webservices.rest;

import abs.sitag.dao.SIClientItemDTO;
import abs.sitag.dao.request.LoginRequestDTO;
import abs.sitag.dao.request.RetrieveClientItemRequestDTO;
import abs.sitag.dao.respone.SIWebUserDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * REST endpoints of the web services. Each call takes the whole service path
 * (SITagApp.getWSPath()) and reaches its own endpoint under it.
 */
public interface ApiRestService {

    /**
     * encoded = true keeps slashes in the path as they are, so "a/b" gives "a/b/testConnection"
     * rather than an escaped single segment.
     */
    @GET("{path}/testConnection")
    Call<String> testConnection(@Path(value = "path", encoded = true) String path);

    /**
     * The request DTO is not a String, so the Gson converter writes it as the JSON body.
     */
    @POST("{path}/loginWebUser")
    Call<SIWebUserDTO> loginWebUser(@Path(value = "path", encoded = true) String path, @Body LoginRequestDTO loginRequest);

    @POST("{path}/retrieveClientItem")
    Call<SIClientItemDTO> retrieveClientItem(@Path(value = "path", encoded = true) String path, @Body RetrieveClientItemRequestDTO request);
}
