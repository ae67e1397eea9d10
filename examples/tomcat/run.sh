#!/usr/bin/env bash
# Builds the jar, fetches Tomcat 9 from Maven Central into target/, adds the jar to its lib/, makes a
# keystore and its password file once, and runs Tomcat in the foreground with examples/tomcat/server.xml
# (HTTPS on localhost:${HTTPS_PORT:-8443}, keystorePass="FILE:..."). Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")/../.."
VERSION=9.0.98
PORT=${HTTPS_PORT:-8443}
BASE=target/apache-tomcat-$VERSION

mvn -B -q package -DskipTests
if [ ! -d "$BASE" ]; then
  mvn -B -q dependency:copy -Dartifact=org.apache.tomcat:tomcat:$VERSION:tar.gz -DoutputDirectory=target
  tar -xzf target/tomcat-$VERSION.tar.gz -C target
fi
cp target/jcce-*.jar "$BASE/lib/"

if [ ! -f "$BASE/conf/osp-keystore.p12" ]; then
  PASS=$(head -c 15 /dev/urandom | base64)
  (umask 077; printf '%s\n' "$PASS" > "$BASE/conf/osp-keystore.pass")
  "${JAVA_HOME:+$JAVA_HOME/bin/}keytool" -genkeypair -alias tomcat -keyalg RSA -dname CN=localhost \
    -storetype PKCS12 -keystore "$BASE/conf/osp-keystore.p12" -storepass "$PASS" -keypass "$PASS"
fi
cp examples/tomcat/server.xml "$BASE/conf/server.xml"

export CATALINA_OPTS="${CATALINA_OPTS:-} -Dosp.https.port=$PORT"
exec "$BASE/bin/catalina.sh" run
