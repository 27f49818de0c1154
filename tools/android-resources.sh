#!/usr/bin/env bash
# Does the Android build steps that Maven has no plug-in for here:
#  - unpacks the AARs that maven-dependency-plugin copied to target/aars, and puts their classes
#    (classes.jar and libs/*.jar) into target/classes, so they are on the compile and test class paths;
#  - links the app's res/ with the AARs' res/ using Debian's aapt, writing R for the app, the UI
#    library and every AAR package, and the resource package that Robolectric reads;
#  - writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
r_out="${R_OUT:-$target/generated-sources/r}"
apk_out="${APK_OUT:-$target/resources.ap_}"
mkdir -p "$target/aar" "$target/aar-classes" "$target/classes" "$r_out"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -d "$dir/res/values" ]; then
            # Debian's aapt (API 29) reads neither <id name="x"/> nor attributes added after API 29.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<font name="([^"]+)">([^<]*)</font>#<item type="font" name="\1">\2</item>#g' \
                -e '/android:lStar/d' {} +
        fi
        # aapt wants an id declared before a layout refers to it with @id/.
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
        # constraintlayout declares android:translationX/Y/Z again, which aapt rejects.
        [ "${name%%-2*}" = constraintlayout ] && sed -i -E '/<attr [^>]*name="android:translation[XYZ]"/d' "$dir/res/values/values.xml"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra="com.example.shiftuilib"
for p in "${packages[@]}"; do extra="$extra:$p"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$r_out" \
    -F "$apk_out"
# Debian's aapt has no res/navigation: the navigation graphs live in res/xml, and R gets a
# navigation class that names them as well, for the code's R.navigation references.
r_java="$r_out/com/selnenix/shiftapp/R.java"
navigation="$(sed -n '/public static final class xml {/,/}/p' "$r_java" | grep -E ' navigation_[A-Za-z0-9_]+=')"
{ sed '$d' "$r_java"; echo '    public static final class navigation {'; echo "$navigation"; echo '    }'; echo '}'; } > "$r_java.new"
mv "$r_java.new" "$r_java"
[ -n "${R_OUT:-}" ] && exit 0
cp -r "$target/aar-classes/." "$target/classes/"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.selnenix.shiftapp
EOF
