#!/bin/bash
# Unpacks the AARs' classes for javac and links the app's and the AARs' resources with Debian's aapt:
# R (final ids) for the app and every library package, a resource APK, and Robolectric's test config.
set -e
base=$1
target=$2
cd "$target"
rm -rf aar-x && mkdir -p aar-x classes test-classes/com/android/tools generated-sources/r
resargs=()
packages=()
for aar in aars/*.aar test-aars/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=aar-x/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=classes
  [[ $aar == test-aars/* ]] && out=test-classes
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $aar == aars/* ]]; then
    resargs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.apk
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.example.jogging
EOF
