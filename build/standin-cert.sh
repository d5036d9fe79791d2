#!/usr/bin/env bash
# Eseguito da Maven (exec-maven-plugin, fase generate-test-resources) prima dei test; prepara lo stand-in
# di rete (stubs/standin):
#   <dir>/server.p12      chiave + certificato autofirmato (SAN = ogni nome del file hosts), letto dallo stand-in
#   <dir>/truststore.p12  solo quel certificato: la JVM dei test ha -Djavax.net.ssl.trustStore=<dir>/truststore.p12
#   <dir>/hosts           <hosts-src> + il nome di questa macchina: la JVM dei test ha -Djdk.net.hosts.file=<dir>/hosts
# Il certificato si rifà solo quando manca o quando i nomi cambiano.
# uso: standin-cert.sh <dir> [keytool] [hosts-src]   (pom.xml passa ${java.home}/bin/keytool)
set -euo pipefail
DIR=${1:?dir}
KEYTOOL=${2:-keytool}
HOSTS_SRC=${3:-$(dirname "$0")/../stubs/standin/hosts}
PASS=changeit
NAMES=$(awk '!/^[[:space:]]*#/ && NF >= 2 { for (i = 2; i <= NF; i++) print $i }' "$HOSTS_SRC" | sort -u)
SAN="$(printf 'dns:%s,' $NAMES)ip:127.0.0.1"
mkdir -p "$DIR"
{ cat "$HOSTS_SRC"; echo "127.0.0.1 ${HOSTNAME:-$(cat /proc/sys/kernel/hostname)}"; } > "$DIR/hosts"
if [ -s "$DIR/server.p12" ] && [ -s "$DIR/truststore.p12" ] && [ "$(cat "$DIR/san.txt" 2>/dev/null)" = "$SAN" ]; then
  exit 0
fi
rm -f "$DIR/server.p12" "$DIR/truststore.p12" "$DIR/server.crt"
"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stand-in, OU=test stand-in" -ext "SAN=$SAN" \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
"$KEYTOOL" -exportcert -rfc -alias standin -keystore "$DIR/server.p12" -storepass "$PASS" -file "$DIR/server.crt"
"$KEYTOOL" -importcert -noprompt -alias standin -file "$DIR/server.crt" \
  -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS"
echo "$SAN" > "$DIR/san.txt"
echo "certificato dello stand-in scritto in $DIR"
