#!/bin/bash
# Unpacks each AAR that Maven copied to <target>/aars: its classes (and libs/) go to <target>/classes
# (androidx.test's monitor, a test library, to <target>/test-classes). Then runs Debian's aapt over
# src/main/res and every AAR's res/: it writes the R class of the app (com.velsavio.hsbcnow), of the
# SDK (io.velsavio.capture.sdk) and of each library, and the resource package <target>/resources.ap_
# that Robolectric loads.
# Arguments: <target> <generated sources>
set -e
out=$(cd "$1" && pwd); gen=$2
args=(); pkgs=io.velsavio.capture.sdk
mkdir -p "$out/classes" "$out/test-classes" "$gen"
for aar in "$out"/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
        rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
        dest=$out/classes; case $(basename "$d") in monitor*|espresso*) dest=$out/test-classes ;; esac
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$dest" && jar xf "$j")
        done
        rm -rf "$dest/META-INF"
    fi
    [ -d "$d/res" ] || continue
    args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg" ;; esac
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J "$gen" -F "$out/resources.ap_"
