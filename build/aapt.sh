#!/bin/bash
# Unpacks target/aar-files/*.aar (classes into target/classes), then builds R.java and target/dsp-resources.apk with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target
res=() pkgs=()
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
for f in "$B"/aar-files/*.aar; do
  d=$B/aar/$(basename "$f" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$B/classes" && jar xf "$j" && rm -rf META-INF); done
  [ -d "$d/res" ] || continue
  # aapt 1 rejects <id> tags and re-declared formats of android: attrs
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$B/dsp-resources.apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=dortanex.tech.dsp\n' \
  "$B/dsp-resources.apk" "$PWD/src/main/AndroidManifest.xml" > "$B/test-classes/com/android/tools/test_config.properties"
