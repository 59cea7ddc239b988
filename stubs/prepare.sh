#!/usr/bin/env bash
# Part of the local stand-in server (stubs/), not a real service. Makes, under OUT, what the stand-in needs at
# run time; exec-maven-plugin runs it in generate-test-resources:  bash stubs/prepare.sh OUT
#   OUT/tls/server.p12 (the server's key and certificate), OUT/tls/trust.p12 (the certificate alone, the test
#   JVM's javax.net.ssl.trustStore), OUT/tls/hosts (jdk.net.hosts.file: each outside host name -> 127.0.0.1;
#   names not listed do not resolve at all), all made fresh for each build, password "changeit";
#   OUT/www/<host>/<path>: real minimal APKs built with Debian's aapt and apksigner from stubs/apks.txt.
set -euo pipefail
STUBS=$(cd "$(dirname "$0")" && pwd)
OUT=$1
TLS=$OUT/tls
HOSTS=(api.github.com github.com buildbot.libretro.com dolphin-emu.org dl.dolphin-emu.org
  www.steamgriddb.com cdn2.steamgriddb.com www.screenscraper.fr thumbnails.libretro.com raw.githubusercontent.com
  en.wikipedia.org upload.wikimedia.org itunes.apple.com is1-ssl.mzstatic.com store.steampowered.com
  shared.akamai.steamstatic.com)
mkdir -p "$TLS"; rm -f "$TLS"/{server.p12,trust.p12,cert.pem,key.pem,hosts}
SAN=$(printf 'DNS:%s,' "${HOSTS[@]}"); SAN=${SAN%,}
openssl req -x509 -newkey ec -pkeyopt ec_paramgen_curve:prime256v1 -nodes -days 2 -subj "/CN=stand-in" \
  -addext "subjectAltName=$SAN" -addext "basicConstraints=critical,CA:FALSE" -addext "extendedKeyUsage=serverAuth" \
  -keyout "$TLS/key.pem" -out "$TLS/cert.pem" 2>/dev/null
openssl pkcs12 -export -name stand-in -inkey "$TLS/key.pem" -in "$TLS/cert.pem" -passout pass:changeit -out "$TLS/server.p12"
# a Java trust store needs a "trusted certificate entry", which only keytool writes
keytool -importcert -noprompt -alias stand-in -file "$TLS/cert.pem" -keystore "$TLS/trust.p12" -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
{ echo "127.0.0.1 localhost $(hostname)"; for h in "${HOSTS[@]}"; do echo "127.0.0.1 $h"; done; } > "$TLS/hosts"

# The APKs change only with apks.txt: they are made again when it is newer than the last set.
[ "$OUT/apks.done" -nt "$STUBS/apks.txt" ] && exit 0
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
WORK=$OUT/apk-work; rm -rf "$WORK" "$OUT/www"; mkdir -p "$WORK"
keytool -genkeypair -keystore "$WORK/signer.p12" -storetype PKCS12 -storepass changeit -alias stub -keyalg EC \
  -groupname secp256r1 -dname CN=stand-in-emulators -validity 3650 2>/dev/null
grep -v '^#' "$STUBS/apks.txt" | while read -r path package label; do
  [ -n "$path" ] || continue
  mkdir -p "$(dirname "$OUT/www/$path")"
  cat > "$WORK/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$package" android:versionCode="1" android:versionName="1.0">
  <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="29"/>
  <application android:label="$label"/>
</manifest>
XML
  aapt package -f -M "$WORK/AndroidManifest.xml" -I "$FRAMEWORK" -F "$WORK/unsigned.apk"
  apksigner sign --ks "$WORK/signer.p12" --ks-pass pass:changeit --v4-signing-enabled false \
    --out "$OUT/www/$path" "$WORK/unsigned.apk"
done
touch "$OUT/apks.done"
