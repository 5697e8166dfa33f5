#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX aars that Maven copied to target/aars,
# builds the scanner service's binder interfaces with aidl and R with aapt, and tells Robolectric
# where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/aidl
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/aidl

res=()
packages=(com.quanotra.bcr.lib)
for scope in compile runtime test; do
  dest=$T/classes
  [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ $scope != test ] && [ -d "$dir/res" ]; then
      # This aapt does not know the <id name="x"/> shorthand.
      find "$dir/res" -path '*values*' -name '*.xml' \
        -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
      res+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi
    fi
  done
done

aidl --lang=java -Istubs/aidl -o $T/generated-sources/aidl $(find stubs/aidl -name '*.aidl')

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=dst.net.dstinventory
PROPS
