#!/usr/bin/env bash
# Makes the keys for a run against stubs/SignServer.java (see README.md), with the one password "changeit":
# the user's key store ~/.java/deployment/security/trusted.clientcerts (JKS, key password = store password),
# and in stubs/keys/ the stub's key store (CN=localhost), its trust store (the user's certificate)
# and the program's trust store (the JDK's own, so that Maven still downloads, with the stub's certificate).
set -e
cd "$(dirname "$0")"
pass=changeit
store="$HOME/.java/deployment/security/trusted.clientcerts"
mkdir -p keys "$(dirname "$store")"
rm -f keys/*.jks keys/*.cer
[ -f "$store" ] || keytool -genkeypair -storetype JKS -keystore "$store" -storepass $pass -keypass $pass \
	-alias user -keyalg RSA -keysize 2048 -validity 365 -dname "CN=Test User, O=Example, C=SI" -ext KeyUsage=digitalSignature,keyEncipherment
keytool -genkeypair -storetype JKS -keystore keys/server.jks -storepass $pass -keypass $pass \
	-alias server -keyalg RSA -keysize 2048 -validity 365 -dname "CN=localhost, O=Sign service stub"
keytool -exportcert -keystore "$store" -storepass $pass -alias user -file keys/user.cer
keytool -importcert -noprompt -storetype JKS -keystore keys/server-trust.jks -storepass $pass -alias user -file keys/user.cer
keytool -exportcert -keystore keys/server.jks -storepass $pass -alias server -file keys/server.cer
cp "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts" keys/client-trust.jks
keytool -importcert -noprompt -keystore keys/client-trust.jks -storepass $pass -alias server -file keys/server.cer
