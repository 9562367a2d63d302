#!/bin/bash
# Unpacks the served AARs and the NumberPicker apklib, makes R with aapt, and writes
# Robolectric's test_config.properties. Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")/.."
B=$PWD
T=$B/target
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" \
         "$T/generated-sources/numberpicker" "$T/native"
RES=(-S "$B/src/main/res")
PKGS=()
for f in "$T"/aar/*.aar "$T"/aar/*.apklib; do
  [ -f "$f" ] || continue
  n=$(basename "$f"); n=${n%.*}
  d=$T/aar-x/$n
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; }
  dest=$T/classes
  case $n in androidx.test*) dest=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && unzip -q -o "$j" -x 'META-INF/*' || true)
  done
  [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/numberpicker/"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && case $n in androidx.test*) ;; *) PKGS+=("$pkg");; esac
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=net.bravilix.welook
P
# the app's native library: an empty stand-in (see stubs/native)
gcc -shared -fPIC -o "$T/native/libwitcore.so" "$B/stubs/native/witcore.c"
# the stand-in backend's self-signed certificate (stubs/server)
[ -f "$T/server.p12" ] || [ ! -f "$B/stubs/server/make-cert.sh" ] || bash "$B/stubs/server/make-cert.sh" "$T/server.p12"
