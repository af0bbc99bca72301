package com.solrorio.common;

import java.security.Provider;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslClientFactory;
import javax.security.sasl.SaslException;

// SASL mechanism XOAUTH2: the user's name and the OAuth2 token from the session properties
public final class OAuth2SaslProvider extends Provider {

    public OAuth2SaslProvider() {
        super("Annexus OAuth2 SASL Provider", "1.0", "XOAUTH2 SASL client");
        put("SaslClientFactory.XOAUTH2", Factory.class.getName());
    }

    public static final class Factory implements SaslClientFactory {

        @Override
        public SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol, String serverName,
                                           Map<String, ?> props, CallbackHandler callbackHandler) throws SaslException {
            for (String mechanism : mechanisms) {
                if ("XOAUTH2".equals(mechanism)) {
                    return new Client((String) props.get("mail.imaps.sasl.mechanisms.oauth2.oauthToken"), callbackHandler);
                }
            }
            return null;
        }

        @Override
        public String[] getMechanismNames(Map<String, ?> props) {
            return new String[] {"XOAUTH2"};
        }
    }

    static final class Client implements SaslClient {

        private final String token;
        private final CallbackHandler callbackHandler;
        private boolean complete = false;

        Client(String token, CallbackHandler callbackHandler) {
            this.token = token;
            this.callbackHandler = callbackHandler;
        }

        @Override
        public String getMechanismName() {
            return "XOAUTH2";
        }

        @Override
        public boolean hasInitialResponse() {
            return true;
        }

        @Override
        public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
            if (complete) {
                return new byte[0];
            }
            NameCallback nameCallback = new NameCallback("Enter name");
            try {
                callbackHandler.handle(new Callback[] {nameCallback});
            } catch (Exception e) {
                throw new SaslException("user name not available", e);
            }
            complete = true;
            String response = "user=" + nameCallback.getName() + "\u0001auth=Bearer " + token + "\u0001\u0001";
            return response.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public boolean isComplete() {
            return complete;
        }

        @Override
        public byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException {
            throw new IllegalStateException();
        }

        @Override
        public byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException {
            throw new IllegalStateException();
        }

        @Override
        public Object getNegotiatedProperty(String propName) {
            return null;
        }

        @Override
        public void dispose() throws SaslException {
        }
    }
}
