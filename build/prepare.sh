#!/usr/bin/env bash
# Unpacks the AAR dependencies, makes R and the resource APK with Debian's aapt,
# and writes the files that Robolectric and the stand-in server read.
set -euo pipefail
T=target
mkdir -p $T
exec 9>$T/.prepare.lock
flock 9
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
  fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res") && \
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
# com.onesignal.R: the app's files read AppCompat styles through it; the stand-in has no res.
pkgs+=(com.onesignal)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ ${extra:+--extra-packages $extra}
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=se.zaltero.android.nativemint.expofinca2018
PROPS
# The stand-in server (stubs/server): its key and certificate, a trust store holding that
# certificate, and a hosts file that points the app's example hosts at this machine.
S=$T/standin
hosts="api.eventapp.example api.conference.example api.eventplatform.example api.events-backend.example mapapp.example manager.positioning.example positioning.example manager.shop.example chart.apis.google.com localhost"
mkdir -p $S
echo "127.0.0.1 $hosts" > $S/hosts
if [ ! -f $S/truststore.p12 ]; then
  rm -f $S/server.p12
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$(printf 'dns:%s,' $hosts)ip:127.0.0.1" -keystore $S/server.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -rfc -alias standin -keystore $S/server.p12 -storepass changeit -file $S/server.crt
  keytool -importcert -noprompt -alias standin -file $S/server.crt -keystore $S/truststore.p12 -storetype PKCS12 -storepass changeit
fi
