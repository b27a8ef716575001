#!/usr/bin/env bash
# Android build step that Maven cannot do by itself (run by exec-maven-plugin in `initialize`):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar
#     (and libs/*.jar) go into target/classes, so javac, kotlinc and the tests see them;
#  2. links src/main/res with the AARs' res using Debian's aapt against framework-res.apk,
#     writing R.java for the app's packages and each AAR package with resources, and the
#     resource APK that Robolectric loads (com/android/tools/test_config.properties);
#  3. makes the stand-in servers' TLS certificate, a trust store holding it, and a hosts file
#     that maps the servers' host names to this machine (see README: stand-ins).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
app_packages="com.fenvabex.libmodumediation:com.draralia.privacy.policy:com.fenvitro.unified.sdk"

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"

extra=$app_packages
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt (API 29) does not take <id name="x"/> in values: write the item form.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec \
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra="$extra:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenvabex
EOF

# TLS for the stand-in servers: one self-signed certificate for every host name they answer.
standin="$target/standin"
hosts="api.games.example cdn.vendor.example openid.sdk-server.example api.weixin.qq.com"
if [ ! -f "$standin/truststore.p12" ]; then
  mkdir -p "$standin"
  san="dns:localhost,ip:127.0.0.1"
  for h in $hosts; do san="$san,dns:$h"; done
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "san=$san" -storetype PKCS12 \
    -keystore "$standin/keystore.p12" -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$standin/keystore.p12" -storepass standin \
    -file "$standin/standin.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$standin/standin.cer" -storetype PKCS12 \
    -keystore "$standin/truststore.p12" -storepass standin >/dev/null 2>&1
fi
: > "$standin/hosts"
for h in localhost $hosts; do echo "127.0.0.1 $h" >> "$standin/hosts"; done
