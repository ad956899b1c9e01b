#!/usr/bin/env bash
# Turns the AARs that Maven copied to $1/aars into what a plain Java build can use, then makes R with Debian's aapt:
# each AAR's classes.jar goes into $1/classes (the test-only androidx.test ones stay apart for surefire), its res/ goes to aapt,
# and Robolectric is told where the manifest and the resources apk are.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=(-S "$base/src/main/res")
asset_args=(-A "$base/src/main/assets")
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for aar in "$out"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$out/aar/$name"
	rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
	case "$name" in monitor|espresso-idling-resource) continue ;; esac # test-only: surefire takes their classes.jar
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
	fi
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	[ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done
aapt package -f -m --auto-add-overlay \
	--extra-packages android.support.v7.appcompat:android.support.v4:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.graphics.drawable:android.support.graphics.drawable.animated:com.wdullaer.materialdatetimepicker:com.pnikosis.materialishprogress \
	-M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$out/generated-sources/r" -F "$out/resources.ap_"
# The project keeps its own hand-written Manifest class.
rm -f "$out/generated-sources/r/com/application/motogear/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.application.motogear
PROPS
