#!/bin/sh
# Makes the HTTPS key material of the server replacement (stubs/server) at build time:
#   target/stub-keystore.jks   key pair for the HTTPS hosts the code names (read by stubserver.StubServer)
#   target/stub-truststore.jks its certificate, for the client JVM's -Djavax.net.ssl.trustStore
# Both stores use the password "stubpass". Nothing is made when both already exist.
set -e
cd "$(dirname "$0")/../.."
KS=target/stub-keystore.jks
TS=target/stub-truststore.jks
PASS=stubpass
HOST=appservice.flightapp.example
if [ -f "$KS" ] && [ -f "$TS" ]; then
    exit 0
fi
mkdir -p target
rm -f "$KS" "$TS" target/stub-cert.cer
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=$HOST, OU=stub server, O=valribex" -ext "SAN=dns:$HOST,dns:api.seat-booking.example" \
    -keystore "$KS" -storetype JKS -storepass "$PASS" -keypass "$PASS" -noprompt
keytool -exportcert -alias stub -keystore "$KS" -storepass "$PASS" -file target/stub-cert.cer -noprompt
keytool -importcert -alias stub -file target/stub-cert.cer -keystore "$TS" -storetype JKS -storepass "$PASS" -noprompt
rm -f target/stub-cert.cer
