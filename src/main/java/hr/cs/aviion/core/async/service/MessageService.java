package hr.cs.aviion.core.async.service;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.ObjectRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Service to deal with message requests.
 */
public class MessageService extends ServiceBase {

    /**
     * Constructs a new service, holding a reference to the network manager
     *
     * @param manager The network manager to use for request dispatching
     */
    public MessageService(NetworkManager manager) {
        super(manager);
    }

    /**
     * Creates a request for getting the list of messages
     * @return A request for getting the list of messages
     */
    public ListRequest<Message> getMessages(){
        String requestName = "CustomerGetMessages";
        return new ListRequest<>(requestName, manager, Message.class);
    }

    /**
     * Creates a request to get the number of unread messages for the customer
     * @return A request to get the number of unread messages for the customer
     */
    public PrimitiveRequest<Integer> getUnreadMessageCount(){
        String requestName = "CustomerGetNumberOfUnreadMessages";
        return new PrimitiveRequest<>(requestName, manager, Integer.class);
    }

    /**
     * Creates a request to delete a message from the customer's inbox
     * @param messageReferenceId The ID of the message to delete
     * @return A request to delete a message from the customer's inbox
     */
    public ObjectRequest<Boolean> deleteMessage(String messageReferenceId){
        Map<String, Object> params = new HashMap<>(1);
        params.put("messageReferenceID", messageReferenceId);

        String requestName = "DeleteMessage";
        return new ObjectRequest<>(requestName, manager, params, Boolean.class, true);
    }

    /**
     * Creates a request for marking a message as read.
     * @param messageReferenceId The ID of the message to be marked as read
     * @return A request for marking a message as read.
     */
    public PrimitiveRequest<Boolean> markMessageAsRead(String messageReferenceId){
        Map<String, Object> params = new HashMap<>(1);
        params.put("messageReferenceID", messageReferenceId);

        String requestName = "MarkMessageAsRead";
        return new PrimitiveRequest<>(requestName, manager, params, Boolean.class);
    }
}
