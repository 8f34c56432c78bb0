/*
 * Root object Jackson binds a service response to: each public field maps, through its
 * @JsonProperty name, to one possible top-level result key. Fields whose keys are absent from the
 * JSON stay null, so callers read whichever field matches the call they made.
 */
package hr.cs.aviion.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class RootWrapperReduced implements Serializable {

    static final long serialVersionUID = 8587999736470392939L;

    @JsonProperty("ChannelEpgGetByDateIntervalReducedResult")
    public GenericResponse<ArrayList<Channel>> response;


    @JsonProperty("CustomerRegistrationBasicResult")
    public GenericResponse<String> registrationResponse;

    @JsonProperty("OpenIdZeroUserRegistrationResult")
    public GenericResponse<String> registrationResponseOpenID;

    @JsonProperty("QueueVerificationMailToZeroUserResult")
    public GenericResponse<String> responseMailResend;

    @JsonProperty("QueueVerificationMailToPPVUserResult")
    public GenericResponse<String> responsePpvMailResend;

    /**
     * No-argument constructor that lets Jackson create the object before filling its fields.
     */
    public RootWrapperReduced(){}

    /**
     * Wraps an already loaded channel list in a new GenericResponse so it can be handled like a
     * parsed response; the registration and mail-resend fields stay null.
     */
    public RootWrapperReduced(ArrayList<Channel> result) {
        super();
        this.response = new GenericResponse<>();
        this.response.setResult(result);
    }
}
