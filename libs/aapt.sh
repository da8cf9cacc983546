#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes into target/classes, their
# resources (rewritten where aapt v1 rejects aapt2's forms) into target/aar/<name>/res. Then aapt v1 makes the R classes
# of the app and of every library, and the resource package Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
app=$(cd ../src/main && pwd)
t=$PWD/target
# Nothing to do while no resource, manifest, asset or AAR is newer than the last resource package
if [ -f "$t/resources.ap_" ] && [ -z "$(find "$app/res" "$app/assets" "$app/AndroidManifest.xml" "$t/aars" -newer "$t/resources.ap_" | head -n 1)" ]; then exit 0; fi
rm -rf "$t/aar" "$t/generated-sources/r" "$t/app-r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/app-r" "$t/classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar) d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  # monitor's Kotlin module file crashes kotlinc 1.7 ("invalid tag (zero)")
  skip=('META-INF/MANIFEST.MF' 'module-info.class'); [[ $n == monitor-* ]] && skip+=('META-INF/*.kotlin_module')
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes" -x "${skip[@]}"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$app/res" "${res[@]}" -A "$app/assets" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/app-r/com/pellevia/photoalbum"
mv "$t/generated-sources/r/com/pellevia/photoalbum/pelleviaUser" "$t/app-r/com/pellevia/photoalbum/"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.pellevia.photoalbum.pelleviaUser
PROPS
