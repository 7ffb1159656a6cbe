#!/usr/bin/env bash
# Android side of the Maven build (generate-sources): AAR classes, aapt resources and R classes,
# Robolectric's test_config.properties, the soundtouch JNI library, and the stand-in server's
# certificate and hosts file. Argument: the build directory (target).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/native" "$out/stand-in"

# AAR libraries: classes on the class path, res and package names for aapt
res_args=() packages=(com.fenvabex.changsjads com.fenvabex.libpromo)
for file in "$out"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.fenvabex
PROPS

# voice changer: own JNI glue over Debian's libSoundTouch
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
g++ -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" $(pkg-config --cflags soundtouch) \
  "$root"/src/main/cpp/*.cpp -o "$out/native/libsoundtouch.so" $(pkg-config --libs soundtouch)

# the maker's servers answer on this machine: hosts file and a certificate for their names
hosts=(ads-api.example review-status.example redeem.game-vendor.example track.stats-service.example
  www.game-vendor.example gamepromote.gamestudio-cn.example iap.vendor.example)
echo "127.0.0.1 localhost ${hosts[*]}" > "$out/hosts"
if [ ! -f "$out/stand-in/truststore.jks" ]; then
  san=$(printf 'dns:%s,' "${hosts[@]}")
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias server -dname CN=stand-in \
    -ext "san=${san%,}" -keystore "$out/stand-in/server.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias server -keystore "$out/stand-in/server.jks" -storepass changeit -file "$out/stand-in/server.crt"
  keytool -importcert -alias server -file "$out/stand-in/server.crt" -keystore "$out/stand-in/truststore.jks" \
    -storepass changeit -noprompt
fi
