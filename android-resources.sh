#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the artifacts that the dependency plugin copied
# into target/deps (AARs: classes.jar and libs/*.jar; plain jars as they are) onto the class paths,
# then compiles the app's and the libraries' resources with aapt v1 into R.java files and
# target/app.ap_, and points Robolectric at them through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
res_dirs=()
packages=()

# Multi-release and module entries would only confuse the compilers reading the class folders
unpack() { unzip -qo "$1" -d "$2" && rm -rf "$2/module-info.class" "$2/META-INF/versions"; }

for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    mkdir -p "$out"
    for artifact in "$target/deps/$scope"/*; do
        case "$artifact" in
            *.jar) unpack "$artifact" "$out" ;;
            *.aar)
                dir=$target/aar/$(basename "$artifact" .aar)
                rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$artifact" -d "$dir"
                for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                    if [ -f "$jar" ]; then unpack "$jar" "$out"; fi
                done
                if [ "$scope" = main ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
                    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
                    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
                fi
                ;;
        esac
    done
done

# Library resources that aapt v1 with the API 29 framework rejects
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec \
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec sed -i '/android:lStar/d' {} +

generated=$target/generated-sources/r
rm -rf "$generated" && mkdir -p "$generated"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -J "$generated" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/app.ap_"

# ColorStateListInflaterCompat reads the android:lStar index dropped above: give it the app's lStar
core_r=$generated/androidx/core/R.java
sed -i 's|^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);|&\n\1public static final int ColorStateListItem_android_lStar=\2;|' "$core_r"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/app.ap_
android_custom_package=cz.pridatia.booklistmanager
PROPERTIES
