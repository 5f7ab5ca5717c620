#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class paths, and has aapt build R.java and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
    echo "aapt.sh: aapt or $framework missing: apt-get install aapt android-framework-res" >&2
    exit 1
fi
res=() packages=()
for aar in $t/aar/*/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" $t/classes $t/test-classes
    unzip -qo "$aar" -d "$dir"
    if [[ $aar == */test/* ]]; then
        # Robolectric's own AARs: their classes go to the test class path only
        unzip -qo "$dir/classes.jar" -d $t/test-classes
        continue
    fi
    unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I $framework -J $t/generated-sources/r -F $t/resources.apk --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.solrodor.multiplephotoblender
PROPS
